// Stand-in for the Moku task wall SDK (com.fendasz.moku.planet): a wall that cannot open.
package com.fendasz.moku.planet.exception;

public class MokuException extends Exception {
    public MokuException(String message) {
        super(message);
    }
}
