/*
 * An empty final class that declares no fields, methods or behaviour of its own.
 */
package com.miui.zeus.mimo.sdk;

public final class BlurTransformation$$ExternalSyntheticApiModelOutline0 {
}
