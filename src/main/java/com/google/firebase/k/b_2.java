package com.google.firebase.k;

/**
 * Stateless, so one shared instance serves every lookup of this factory.
 */
final class b_2 implements com.google.firebase.components.g_2 {
    private static final b_2 a = new b_2();

    private b_2() {
    }

    public static com.google.firebase.components.g_2 b() {
        return a;
    }

    // Builds the version string provider from the component container.
    @Override
    public final Object a(com.google.firebase.components.e_2 container) {
        return c_2.access$1700(container);
    }
}
