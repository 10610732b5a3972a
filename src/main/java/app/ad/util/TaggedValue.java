package app.ad.util;

public final class TaggedValue {

    public final String name;

    public TaggedValue(String str, boolean initSuccess) {
        name = str;
    }
}
