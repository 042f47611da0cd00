// Stand-in for the Flutter embedding (io.flutter): a named channel of method calls. A reply goes to
// Dart as an envelope: a one-element list for success, [code, message, details] for an error, null
// for not implemented.
package io.flutter.plugin.common;

import java.util.Arrays;
import java.util.Collections;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(final MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new BinaryMessenger.BinaryMessageHandler() {
            @Override
            public void onMessage(Object message, final BinaryMessenger.BinaryReply reply) {
                Result result = new Result() {
                    @Override
                    public void success(Object value) {
                        reply.reply(Collections.singletonList(value));
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        reply.reply(Arrays.asList(errorCode, errorMessage, errorDetails));
                    }

                    @Override
                    public void notImplemented() {
                        reply.reply(null);
                    }
                };
                try {
                    handler.onMethodCall((MethodCall) message, result);
                } catch (RuntimeException e) {
                    // As the embedding does: an exception in the handler answers the call with an error.
                    result.error("error", e.getMessage(), null);
                }
            }
        });
    }

    public void invokeMethod(String method, Object arguments) {
        messenger.send(name, new MethodCall(method, arguments));
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
