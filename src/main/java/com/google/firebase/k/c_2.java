/*
 * Builds a space-separated string of name/version pairs. Pairs from the injected set are joined
 * once at construction; pairs from d_2 are joined again on each a() call and appended after a
 * space.
 */
package com.google.firebase.k;

import com.google.firebase.components.n;

import java.util.Iterator;
import java.util.Set;

public class c_2 implements h_2 {
    private final d_2 b;
    private final String a;

    c_2(Set<f_2> set, d_2 b) {
        this.a = d(set);
        this.b = b;
    }

    public static com.google.firebase.components.d_2<h_2> b() {
        com.google.firebase.components.d_2.b_2 builder = com.google.firebase.components.d_2.a(h_2.class);
        builder.b(n.g(f_2.class));
        builder.f(b_2.b());
        return builder.d();
    }

    static h_2 access$1700(com.google.firebase.components.e_2 container) {
        return new c_2(container.d(f_2.class), d_2.a());
    }

    // Joins the entries as "name/version" pairs separated by spaces.
    private static String d(Set<f_2> set) {
        StringBuilder stringBuilder = new StringBuilder();
        Iterator<f_2> iterator = set.iterator();

        while (iterator.hasNext()) {
            f_2 info = iterator.next();
            stringBuilder.append(info.b())
                    .append('/').append(info.c());
            // A separator goes only between entries, so the entries a/1 and b/2 give "a/1 b/2"
            // with no trailing space.
            if (iterator.hasNext()) {
                stringBuilder.append(' ');
            }
        }

        return stringBuilder.toString();
    }

    @Override
    public String a() {
        // Skipping the join when d_2 is empty keeps a trailing space off the cached string.
        if (this.b.b().isEmpty()) {
            return this.a;
        }
        return this.a + ' ' + d(this.b.b());
    }
}
