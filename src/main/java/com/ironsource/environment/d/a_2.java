/*
 * Holds a key list that f_2.c builds from "asid" and "lat".
 */
package com.ironsource.environment.d;

import f.d.f_2;

import java.util.List;

public final class a_2 {
    final List<String> a = f_2.c(new String[]{"asid", "lat"});
}
