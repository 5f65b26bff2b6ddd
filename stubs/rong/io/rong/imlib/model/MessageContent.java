// Stand-in for the chat SDK (io.rong.imlib) whose cloud can't be reached here: the base of message contents.
package io.rong.imlib.model;

public abstract class MessageContent {
}
