// Stand-in for Firebase Messaging's topic operation (not served): "S" subscribes, "U" unsubscribes.
package com.google.firebase.messaging;

public final class TopicOperation {
    public final String operation;
    public final String topic;
    public final String serialized;

    public TopicOperation(String operation, String topic) {
        this.operation = operation;
        this.topic = topic;
        this.serialized = operation + "!" + topic;
    }
}
