/*
 * Holds the integer IDs of the app's mipmap-type resources as named constants, so Java code can
 * refer to each image by a field name rather than a raw number. Every value follows the Android
 * resource ID layout 0xPPTTEEEE. The top byte 0x7f marks a resource of the app's own package. The
 * next byte, 0x0e, is shared by all 225 constants here, which ties them to one resource type. The
 * low 16 bits are the entry index, and entries run from 0x0000 to 0x00e0 without a gap, in the
 * sort order of the field names.
 */
package com.evlalor.photocollagemaker.instant;

/**
 * The class is final and exposes only static int constants, so it acts as a namespace. Each field
 * is a compile-time constant, so javac copies its value into every class that reads it, and a
 * changed value here reaches only callers recompiled against it.
 */
public final class R$mipmap {
        /**
         * Entry 0x0000 goes to a1 because names are ordered character by character, not by numeric
         * suffix.
         */
        public static final int a1 = 0x7f0e0000;
        /**
         * a10 gets entry 1 right after a1: it extends the prefix a1, so it sorts before a11
         * through a19 and well before a2.
         */
        public static final int a10 = 0x7f0e0001;
        public static final int a11 = 0x7f0e0002;
        public static final int a12 = 0x7f0e0003;
        public static final int a13 = 0x7f0e0004;
        public static final int a14 = 0x7f0e0005;
        public static final int a15 = 0x7f0e0006;
        public static final int a16 = 0x7f0e0007;
        public static final int a17 = 0x7f0e0008;
        public static final int a18 = 0x7f0e0009;
        public static final int a19 = 0x7f0e000a;
        /**
         * a2 lands at 0x000b, that is 11, because a1 and the ten names a10 to a19 take entries 0
         * through 10 ahead of it.
         */
        public static final int a2 = 0x7f0e000b;
        public static final int a20 = 0x7f0e000c;
        public static final int a3 = 0x7f0e000d;
        public static final int a4 = 0x7f0e000e;
        public static final int a5 = 0x7f0e000f;
        public static final int a6 = 0x7f0e0010;
        public static final int a7 = 0x7f0e0011;
        public static final int a8 = 0x7f0e0012;
        public static final int a9 = 0x7f0e0013;
        /**
         * animal follows a9 because the letter n has a higher character code than any digit, so it
         * sorts after every a-plus-number name and takes entry 0x0014, or 20.
         */
        public static final int animal = 0x7f0e0014;
        /**
         * b1 continues the shared count rather than restarting it: 0x0015 is 21, one past the
         * twenty a-numbered names and animal.
         */
        public static final int b1 = 0x7f0e0015;
        public static final int b10 = 0x7f0e0016;
        public static final int b11 = 0x7f0e0017;
        public static final int b12 = 0x7f0e0018;
        public static final int b13 = 0x7f0e0019;
        public static final int b14 = 0x7f0e001a;
        public static final int b15 = 0x7f0e001b;
        public static final int b16 = 0x7f0e001c;
        public static final int b17 = 0x7f0e001d;
        public static final int b18 = 0x7f0e001e;
        public static final int b19 = 0x7f0e001f;
        public static final int b2 = 0x7f0e0020;
        public static final int b20 = 0x7f0e0021;
        public static final int b21 = 0x7f0e0022;
        public static final int b22 = 0x7f0e0023;
        public static final int b23 = 0x7f0e0024;
        public static final int b24 = 0x7f0e0025;
        public static final int b3 = 0x7f0e0026;
        public static final int b4 = 0x7f0e0027;
        public static final int b5 = 0x7f0e0028;
        public static final int b6 = 0x7f0e0029;
        public static final int b7 = 0x7f0e002a;
        public static final int b8 = 0x7f0e002b;
        public static final int b9 = 0x7f0e002c;
        /**
         * banner1 comes after b9 because the letter a in the second position sorts above the digit
         * 9.
         */
        public static final int banner1 = 0x7f0e002d;
        public static final int banner10 = 0x7f0e002e;
        public static final int banner2 = 0x7f0e002f;
        public static final int banner3 = 0x7f0e0030;
        public static final int banner4 = 0x7f0e0031;
        public static final int banner5 = 0x7f0e0032;
        public static final int banner6 = 0x7f0e0033;
        public static final int banner7 = 0x7f0e0034;
        public static final int banner8 = 0x7f0e0035;
        /**
         * banner88 falls between banner8 and banner9: it extends the prefix banner8, and against
         * banner9 its digit 8 is lower than 9 in the compared position.
         */
        public static final int banner88 = 0x7f0e0036;
        public static final int banner9 = 0x7f0e0037;
        public static final int baseballcap = 0x7f0e0038;
        /**
         * The names starting with bcds order by their fifth letter (b, h, i, j, then n), which
         * places them at 0x0039 through 0x003d.
         */
        public static final int bcdsb_sjdbj = 0x7f0e0039;
        public static final int bcdshb_csnjdknbj = 0x7f0e003a;
        public static final int bcdsib_bcdsjkn = 0x7f0e003b;
        public static final int bcdsjb_cdsjkb = 0x7f0e003c;
        public static final int bcdsn_cdsnjkb = 0x7f0e003d;
        public static final int bling = 0x7f0e003e;
        /**
         * c1 through c12 use entries 0x003f to 0x004a, twelve in all, with c10 to c12 placed right
         * after c1 by the same prefix rule as the a names.
         */
        public static final int c1 = 0x7f0e003f;
        public static final int c10 = 0x7f0e0040;
        public static final int c11 = 0x7f0e0041;
        public static final int c12 = 0x7f0e0042;
        public static final int c2 = 0x7f0e0043;
        public static final int c3 = 0x7f0e0044;
        public static final int c4 = 0x7f0e0045;
        public static final int c5 = 0x7f0e0046;
        public static final int c6 = 0x7f0e0047;
        public static final int c7 = 0x7f0e0048;
        public static final int c8 = 0x7f0e0049;
        public static final int c9 = 0x7f0e004a;
        public static final int cbdsb_ndjs = 0x7f0e004b;
        public static final int cbdsyb_cdjh = 0x7f0e004c;
        public static final int cdbsb_cbdjhb = 0x7f0e004d;
        public static final int cdbsb_cdshkbj = 0x7f0e004e;
        /**
         * cdsb_csud takes 0x004f, ahead of cdsbb_dsbjbj at 0x0050, because the underscore, code
         * 0x5f, sorts below the letter b, code 0x62.
         */
        public static final int cdsb_csud = 0x7f0e004f;
        public static final int cdsbb_dsbjbj = 0x7f0e0050;
        public static final int chiu_chib_ncsk_nj = 0x7f0e0051;
        public static final int cnsdnk_cdsnjn = 0x7f0e0052;
        public static final int d1 = 0x7f0e0053;
        public static final int d10 = 0x7f0e0054;
        public static final int d11 = 0x7f0e0055;
        public static final int d12 = 0x7f0e0056;
        public static final int d13 = 0x7f0e0057;
        public static final int d14 = 0x7f0e0058;
        public static final int d15 = 0x7f0e0059;
        public static final int d16 = 0x7f0e005a;
        public static final int d17 = 0x7f0e005b;
        public static final int d18 = 0x7f0e005c;
        public static final int d19 = 0x7f0e005d;
        public static final int d2 = 0x7f0e005e;
        public static final int d20 = 0x7f0e005f;
        public static final int d3 = 0x7f0e0060;
        public static final int d4 = 0x7f0e0061;
        public static final int d5 = 0x7f0e0062;
        public static final int d6 = 0x7f0e0063;
        public static final int d7 = 0x7f0e0064;
        public static final int d8 = 0x7f0e0065;
        public static final int d9 = 0x7f0e0066;
        public static final int dsbcb_csndjkn = 0x7f0e0067;
        /**
         * Only sixteen e names exist, so the e block spans 0x0068 to 0x0077 and f1 begins at
         * 0x0078.
         */
        public static final int e1 = 0x7f0e0068;
        public static final int e10 = 0x7f0e0069;
        public static final int e11 = 0x7f0e006a;
        public static final int e12 = 0x7f0e006b;
        public static final int e13 = 0x7f0e006c;
        public static final int e14 = 0x7f0e006d;
        public static final int e15 = 0x7f0e006e;
        public static final int e16 = 0x7f0e006f;
        public static final int e2 = 0x7f0e0070;
        public static final int e3 = 0x7f0e0071;
        public static final int e4 = 0x7f0e0072;
        public static final int e5 = 0x7f0e0073;
        public static final int e6 = 0x7f0e0074;
        public static final int e7 = 0x7f0e0075;
        public static final int e8 = 0x7f0e0076;
        public static final int e9 = 0x7f0e0077;
        public static final int f1 = 0x7f0e0078;
        public static final int f10 = 0x7f0e0079;
        public static final int f11 = 0x7f0e007a;
        public static final int f12 = 0x7f0e007b;
        public static final int f13 = 0x7f0e007c;
        public static final int f14 = 0x7f0e007d;
        public static final int f15 = 0x7f0e007e;
        public static final int f16 = 0x7f0e007f;
        public static final int f17 = 0x7f0e0080;
        public static final int f18 = 0x7f0e0081;
        public static final int f19 = 0x7f0e0082;
        public static final int f2 = 0x7f0e0083;
        public static final int f20 = 0x7f0e0084;
        public static final int f21 = 0x7f0e0085;
        public static final int f22 = 0x7f0e0086;
        public static final int f23 = 0x7f0e0087;
        public static final int f24 = 0x7f0e0088;
        public static final int f3 = 0x7f0e0089;
        public static final int f4 = 0x7f0e008a;
        public static final int f5 = 0x7f0e008b;
        public static final int f6 = 0x7f0e008c;
        public static final int f7 = 0x7f0e008d;
        public static final int f8 = 0x7f0e008e;
        public static final int f9 = 0x7f0e008f;
        /**
         * flat_btn_m follows f9 because l sorts above any digit. The flat_ names stay together
         * because they share that prefix, and the group ends at 0x0097.
         */
        public static final int flat_btn_m = 0x7f0e0090;
        public static final int flat_btn_s = 0x7f0e0091;
        public static final int flat_ic_close = 0x7f0e0092;
        public static final int flat_ic_info = 0x7f0e0093;
        public static final int flat_ic_logo = 0x7f0e0094;
        public static final int flat_ic_stars_grey = 0x7f0e0095;
        public static final int flat_ic_stars_yellow = 0x7f0e0096;
        public static final int flat_icon_info_white = 0x7f0e0097;
        /**
         * flowertattoos comes after the whole flat_ group because o sorts above a in the third
         * position.
         */
        public static final int flowertattoos = 0x7f0e0098;
        public static final int g1 = 0x7f0e0099;
        public static final int g10 = 0x7f0e009a;
        public static final int g11 = 0x7f0e009b;
        public static final int g12 = 0x7f0e009c;
        public static final int g13 = 0x7f0e009d;
        public static final int g14 = 0x7f0e009e;
        public static final int g15 = 0x7f0e009f;
        public static final int g16 = 0x7f0e00a0;
        public static final int g17 = 0x7f0e00a1;
        public static final int g18 = 0x7f0e00a2;
        public static final int g19 = 0x7f0e00a3;
        public static final int g2 = 0x7f0e00a4;
        public static final int g20 = 0x7f0e00a5;
        public static final int g3 = 0x7f0e00a6;
        public static final int g4 = 0x7f0e00a7;
        public static final int g5 = 0x7f0e00a8;
        public static final int g6 = 0x7f0e00a9;
        public static final int g7 = 0x7f0e00aa;
        public static final int g8 = 0x7f0e00ab;
        public static final int g9 = 0x7f0e00ac;
        public static final int h1 = 0x7f0e00ad;
        public static final int h10 = 0x7f0e00ae;
        public static final int h11 = 0x7f0e00af;
        public static final int h12 = 0x7f0e00b0;
        public static final int h13 = 0x7f0e00b1;
        public static final int h14 = 0x7f0e00b2;
        public static final int h15 = 0x7f0e00b3;
        public static final int h16 = 0x7f0e00b4;
        public static final int h17 = 0x7f0e00b5;
        public static final int h18 = 0x7f0e00b6;
        public static final int h19 = 0x7f0e00b7;
        public static final int h2 = 0x7f0e00b8;
        public static final int h20 = 0x7f0e00b9;
        public static final int h3 = 0x7f0e00ba;
        public static final int h4 = 0x7f0e00bb;
        public static final int h5 = 0x7f0e00bc;
        public static final int h6 = 0x7f0e00bd;
        public static final int h7 = 0x7f0e00be;
        public static final int h8 = 0x7f0e00bf;
        public static final int h9 = 0x7f0e00c0;
        public static final int i1 = 0x7f0e00c1;
        public static final int i10 = 0x7f0e00c2;
        public static final int i11 = 0x7f0e00c3;
        public static final int i12 = 0x7f0e00c4;
        public static final int i2 = 0x7f0e00c5;
        public static final int i3 = 0x7f0e00c6;
        public static final int i4 = 0x7f0e00c7;
        public static final int i5 = 0x7f0e00c8;
        public static final int i6 = 0x7f0e00c9;
        public static final int i7 = 0x7f0e00ca;
        public static final int i8 = 0x7f0e00cb;
        public static final int i9 = 0x7f0e00cc;
        /**
         * ic_big_video, at 0x00cd, sorts after i9 because the letter c is above any digit. The ic_
         * names then order by the part after the underscore.
         */
        public static final int ic_big_video = 0x7f0e00cd;
        public static final int ic_launcher = 0x7f0e00ce;
        /**
         * ic_sound_off precedes ic_sound_on because f sorts below n at the first differing
         * character.
         */
        public static final int ic_sound_off = 0x7f0e00cf;
        public static final int ic_sound_on = 0x7f0e00d0;
        public static final int ic_video = 0x7f0e00d1;
        public static final int img_expression = 0x7f0e00d2;
        public static final int jiantouw = 0x7f0e00d3;
        public static final int m1 = 0x7f0e00d4;
        public static final int m2 = 0x7f0e00d5;
        public static final int moban = 0x7f0e00d6;
        public static final int ncsidn_njdsnb1 = 0x7f0e00d7;
        public static final int pixelmoji = 0x7f0e00d8;
        public static final int shangdian = 0x7f0e00d9;
        public static final int sunglasses = 0x7f0e00da;
        public static final int tab = 0x7f0e00db;
        public static final int tattoo = 0x7f0e00dc;
        public static final int valentineday = 0x7f0e00dd;
        public static final int wow = 0x7f0e00de;
        public static final int xiangji = 0x7f0e00df;
        /**
         * xin holds the last entry, 0x00e0 or 224, so entries 0 to 224 give the 225 constants of
         * this class one index each.
         */
        public static final int xin = 0x7f0e00e0;

        /**
         * The private constructor stops instances from being made; only the static fields are
         * meant to be read.
         */
        private R$mipmap() {}
    }
