/*
 * Holds a key list that f_2.a builds from "asid".
 */
package com.ironsource.environment.b;

import f.d.f_2;

import java.util.List;

public final class a_2 {
    final List<String> a = f_2.a("asid");
}
