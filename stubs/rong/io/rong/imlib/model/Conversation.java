// Stand-in for the chat SDK (io.rong.imlib) whose cloud can't be reached here: only the types the app uses.
package io.rong.imlib.model;

import java.util.Locale;

public class Conversation {

    public enum ConversationType {
        PRIVATE, GROUP, SYSTEM;

        /** The lower-case name used in conversation Uris. */
        public String getName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
