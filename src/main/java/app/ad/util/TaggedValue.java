/*
 * Holds a name; the initSuccess argument is accepted but not kept.
 */
package app.ad.util;

public final class TaggedValue {

    public final String name;

    public TaggedValue(String name, boolean initSuccess) {
        this.name = name;
    }
}
