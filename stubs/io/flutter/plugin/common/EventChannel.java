// Stand-in for the Flutter embedding (io.flutter): a stream of events to Dart. Dart subscribes with
// the method calls "listen" and "cancel" on the channel; each event goes to Dart in an envelope, as
// method replies do.
package io.flutter.plugin.common;

import java.util.Arrays;
import java.util.Collections;

public final class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;
    private EventSink activeSink;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(final StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new BinaryMessenger.BinaryMessageHandler() {
            @Override
            public void onMessage(Object message, BinaryMessenger.BinaryReply reply) {
                MethodCall call = (MethodCall) message;
                if ("listen".equals(call.method)) {
                    // A second listen replaces the sink without calling onCancel first, unlike the
                    // embedding, which cancels the old stream before listening again.
                    activeSink = new Sink();
                    handler.onListen(call.arguments, activeSink);
                    reply.reply(Collections.singletonList(null));
                } else if ("cancel".equals(call.method)) {
                    // Cancel succeeds even with no active stream, whereas the embedding answers
                    // that case with an error.
                    activeSink = null;
                    handler.onCancel(call.arguments);
                    reply.reply(Collections.singletonList(null));
                } else {
                    reply.reply(null);
                }
            }
        });
    }

    private final class Sink implements EventSink {
        @Override
        public void success(Object event) {
            if (activeSink == this) {
                messenger.send(name, Collections.singletonList(event));
            }
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            if (activeSink == this) {
                messenger.send(name, Arrays.asList(errorCode, errorMessage, errorDetails));
            }
        }

        @Override
        public void endOfStream() {
            if (activeSink == this) {
                activeSink = null;
                messenger.send(name, null);
            }
        }
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }
}
