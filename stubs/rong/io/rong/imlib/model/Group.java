// Stand-in for the chat SDK (io.rong.imlib) whose cloud can't be reached here: a group as the app describes it.
package io.rong.imlib.model;

import android.net.Uri;

public class Group {
    private final String id, name;
    private final Uri portraitUri;

    public Group(String id, String name, Uri portraitUri) {
        this.id = id;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    /** What a group conversation shows as its title. */
    public String getName() {
        return name;
    }
}
