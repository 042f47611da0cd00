// Stand-in for the Flutter embedding (io.flutter): the engine's messenger. The platform side keeps a
// handler per channel; the Dart side is whoever sets the DartListener (a script runner, a test).
package io.flutter.embedding.engine.dart;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
    private DartListener dartListener;

    public interface DartListener {
        void onMessage(String channel, Object message);
    }

    public void setDartListener(DartListener listener) {
        dartListener = listener;
    }

    @Override
    public void send(String channel, Object message) {
        if (dartListener != null) {
            dartListener.onMessage(channel, message);
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** A message that Dart sends: it reaches the channel's handler, and the reply comes back once. */
    public void handleMessageFromDart(String channel, Object message, final BinaryReply reply) {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.reply(null);
            return;
        }
        handler.onMessage(message, new BinaryReply() {
            private boolean done;

            @Override
            public void reply(Object value) {
                if (done) {
                    throw new IllegalStateException("Reply already submitted");
                }
                done = true;
                reply.reply(value);
            }
        });
    }
}
