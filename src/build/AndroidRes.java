/*
 * Prepares Android library dependencies for a plain JVM build and packages resources with aapt.
 * main unpacks each AAR, copies its jar classes into the class output and its resources into a
 * rewritten tree, then runs aapt once to produce R.java files and a resource apk. frameworkAttrs
 * must be filled before any copyRes call, because copyRes uses it to decide which android: attrs
 * keep their name. When the app pins a non-attr type to 0x7f01, typeSwap builds from a copy with
 * the ids exchanged, and swapTypeIds patches the binary outputs and R.java afterwards. A stamp
 * file lets a run with unchanged inputs return early.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven (exec:exec, generate-sources) with the JDK's single-file launcher:
 *   java src/build/AndroidRes.java AAR_DIR MANIFEST APP_RES TARGET_DIR ANDROID_JAR_OR_APK
 * AAR_DIR holds the AAR files (maven-dependency-plugin:copy); each is unzipped to TARGET/aar-unpacked/NAME.
 *  1. extracts each AAR's classes.jar (and libs/*.jar) into TARGET/classes, so they are on
 *     the compile and test class path;
 *  2. copies each AAR's res/ to TARGET/aar-res/NAME, rewriting what Debian's aapt (v1) can't read:
 *     <id name=../> tags, <macro> definitions and @macro/ references, format= on android: attrs
 *     in styleables, and folders for API levels above the framework's (29);
 *  3. runs aapt once: app res first, then every library res as an overlay; R.java for the app
 *     and every library package (--extra-packages) into TARGET/generated-sources/r, and the
 *     binary resource apk TARGET/resources.ap_ that Robolectric loads (with src/main/assets if any).
 */
public class AndroidRes {
    static final int MAX_API = 29; // Debian's framework-res.apk is Android 10
    /**
     * Filled by main before the AAR loop; while it is empty, copyRes keeps every android: attr
     * name as it is.
     */
    static Set<String> frameworkAttrs = Set.of();

    /** android:attr names the framework apk defines (aapt dump resources). */
    static Set<String> frameworkAttrs(Path framework) throws Exception {
        // Checked before starting aapt, so a missing framework apk reports the install hint
        // instead of yielding an empty set.
        if (!Files.exists(framework))
            throw new FileNotFoundException(framework + ": apt-get install -y aapt android-framework-res");
        // stderr is discarded; only the stdout lines of the dump are parsed.
        Process p = new ProcessBuilder("aapt", "dump", "resources", framework.toString())
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        Set<String> out = new HashSet<>();
        // A line such as 'spec resource 0x… android:attr/textColor:' adds textColor.
        Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:attr/([A-Za-z0-9_]+):");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String l; (l = r.readLine()) != null; ) {
                Matcher m = spec.matcher(l);
                if (m.find()) out.add(m.group(1));
            }
        }
        // Waits only after stdout is fully drained, so the child cannot block on a full pipe.
        p.waitFor();
        return out;
    }

    /**
     * Arguments in order: AAR folder, app manifest, app res folder, build target folder, and the
     * framework apk passed to aapt as -I.
     */
    public static void main(String[] a) throws Exception {
        Path aarDir = Paths.get(a[0]), manifest = Paths.get(a[1]), appRes = Paths.get(a[2]);
        Path target = Paths.get(a[3]), framework = Paths.get(a[4]);
        Path classes = target.resolve("classes"), aarRes = target.resolve("aar-res");
        Path gen = target.resolve("generated-sources/r");
        long t0 = System.currentTimeMillis();
        Path stamp = target.resolve("android-res.stamp");
        // Inputs checked are the AAR folder, the manifest, the app res and the assets folder next
        // to the manifest; upToDate skips any that do not exist.
        if (upToDate(stamp, aarDir, manifest, appRes, manifest.resolveSibling("assets"))) { // (after editing this file: mvn clean)
            System.out.println("AndroidRes: up to date");
            return;
        }
        // The stamp is removed before any work, so a run that fails midway is never taken as up to
        // date on the next build.
        Files.deleteIfExists(stamp);
        Files.createDirectories(classes);
        // aar-res and the generated R sources are rebuilt from scratch, so resources or packages
        // dropped from the inputs do not linger; classes is only created, not cleared.
        deleteTree(aarRes);
        deleteTree(gen);
        Files.createDirectories(gen);

        // Must run before the AAR loop, because copyRes reads the field.
        frameworkAttrs = frameworkAttrs(framework);
        List<Path> aars;
        try (Stream<Path> s = Files.list(aarDir)) {
            // Sorting fixes the order of the library -S arguments, and so the order in which aapt
            // applies the overlays.
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        Path unpacked = target.resolve("aar-unpacked");
        deleteTree(unpacked);
        List<String> resArgs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        // Matches the internal name of an R inner class; for example, a/b/R$string gives group
        // a/b.
        Pattern rRef = Pattern.compile("([A-Za-z0-9_/]+)/R\\$[a-z]+");
        for (Path aar : aars) {
            // Only a trailing .aar is stripped, so lib-1.0.aar unpacks to aar-unpacked/lib-1.0.
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            Path lib = unpacked.resolve(name);
            unzip(aar, lib);
            // Null when the AAR has no manifest or its manifest has no package attribute; such a
            // library still adds its res but no package of its own.
            String pkg = manifestPackage(lib.resolve("AndroidManifest.xml"));
            List<Path> jars = new ArrayList<>();
            if (Files.exists(lib.resolve("classes.jar"))) jars.add(lib.resolve("classes.jar"));
            if (Files.isDirectory(lib.resolve("libs")))
                try (Stream<Path> s = Files.list(lib.resolve("libs"))) {
                    s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
                }
            // Every jar writes into the one classes tree, and later files overwrite same-named
            // earlier ones. R packages referenced by library code are collected here, even for
            // libraries without res.
            for (Path jar : jars) extract(jar, classes, rRef, packages);
            Path res = lib.resolve("res");
            // When copyRes copies nothing (for example, every file sits in an API folder above
            // MAX_API), the folder stays out of the aapt command and its package stays out of
            // --extra-packages.
            if (Files.isDirectory(res) && copyRes(res, aarRes.resolve(name))) {
                resArgs.add("-S");
                resArgs.add(aarRes.resolve(name).toString());
                if (pkg != null) packages.add(pkg);
            }
        }
        String appPkg = manifestPackage(manifest);
        // Only library packages other than the app's own and the framework's are passed as
        // --extra-packages.
        packages.remove(appPkg);
        packages.remove("android");

        // aapt v1 insists that type 0x01 is attr ("First type is not attr!"); aapt2 puts anim there.
        // If public.xml pins another type to 0x7f01, build with that type and attr swapped, then
        // swap the two type ids back in resources.ap_ and R.java.
        int swap = typeSwap(appRes, target.resolve("app-res"));
        // aapt then reads the rewritten copy; the original app res is left untouched.
        if (swap != 0) appRes = target.resolve("app-res");

        // -m creates package folders under the -J output, and --auto-add-overlay lets the library
        // overlays add resources that the app res lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-S", appRes.toString()));
        cmd.addAll(resArgs);
        Path assets = manifest.resolveSibling("assets"); // src/main/assets goes into the apk too
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        cmd.addAll(List.of("-I", framework.toString(), "-J", gen.toString(),
                "-F", target.resolve("resources.ap_").toString()));
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            // aapt takes the list colon-separated, for example a.b:c.d. The TreeSet keeps it
            // sorted, so the command line and the stamp text are stable.
            cmd.add(String.join(":", packages));
        }
        Process p;
        try {
            // inheritIO sends aapt's messages straight to the build output.
            p = new ProcessBuilder(cmd).inheritIO().start();
        } catch (IOException e) {
            throw new IOException("aapt not found: apt-get install -y aapt android-framework-res", e);
        }
        int rc = p.waitFor();
        if (rc != 0) {
            System.err.println("aapt failed (" + rc + "): " + String.join(" ", cmd));
            // Exits with aapt's code so the Maven exec step fails; the stamp is not written, so
            // the next build runs again.
            System.exit(rc);
        }
        if (swap != 0) {
            // Runs only after aapt succeeded, and patches the apk and the R files aapt just wrote.
            swapTypeIds(target.resolve("resources.ap_"), gen, swap);
            System.out.printf("AndroidRes: resource type ids 0x01 and 0x%02x swapped after aapt%n", swap);
        }
        // Written last; its modification time is what upToDate compares the inputs against.
        Files.writeString(stamp, String.join(" ", cmd) + "\n");
        System.out.printf("AndroidRes: %d AARs, R for %s + %d library packages, %d ms%n",
                aars.size(), appPkg, packages.size(), System.currentTimeMillis() - t0);
    }

    /**
     * Groups are the type, the name, the two type-id hex digits after 0x7f, and the four entry
     * digits. It only matches tags whose attributes come in type, name, id order.
     */
    static final Pattern PUBLIC = Pattern.compile(
            "<public\\s+type=\"([a-z]+)\"\\s+name=\"([^\"]+)\"\\s+id=\"0x7f([0-9a-fA-F]{2})([0-9a-fA-F]{4})\"");

    /**
     * If a public.xml of the app pins a type other than attr to 0x7f01, copies the app res to
     * copy with that type pinned to a free type id T (and attr, if pinned, to 0x01); returns T, or 0.
     */
    static int typeSwap(Path appRes, Path copy) throws IOException {
        List<Path> publics;
        try (Stream<Path> s = Files.walk(appRes)) {
            publics = s.filter(p -> p.getFileName().toString().equals("public.xml")).collect(Collectors.toList());
        }
        // first is the type pinned to 0x7f01, and attrPin holds the type digits that attr is
        // pinned to, if any.
        String first = null, attrPin = null;
        Set<Integer> used = new HashSet<>();
        for (Path f : publics) {
            Matcher m = PUBLIC.matcher(Files.readString(f));
            while (m.find()) {
                int t = Integer.parseInt(m.group(3), 16);
                used.add(t);
                // If several entries claim type 01, the last one read wins.
                if (t == 1) first = m.group(1);
                if (m.group(1).equals("attr")) attrPin = m.group(3);
            }
        }
        // With no pin on 01, or attr already pinned there, nothing is swapped and no copy is made.
        if (first == null || first.equals("attr")) return 0;
        // With attr pinned elsewhere, the first type takes attr's id, so the two just trade
        // places. Otherwise the lowest unused id from 02 upward is chosen; for example, pins on 01
        // and 02 give 03.
        int swap = attrPin != null ? Integer.parseInt(attrPin, 16) : 2;
        while (attrPin == null && used.contains(swap)) swap++;
        // The copy is rebuilt from scratch, and every regular file (public.xml included) is copied
        // before the public files are rewritten over it.
        deleteTree(copy);
        try (Stream<Path> s = Files.walk(appRes)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path dst = copy.resolve(appRes.relativize(f).toString());
                Files.createDirectories(dst.getParent());
                Files.copy(f, dst);
            }
        }
        final String hex = String.format("%02x", swap);
        final String firstType = first;
        for (Path f : publics) {
            Path dst = copy.resolve(appRes.relativize(f).toString());
            Matcher m = PUBLIC.matcher(Files.readString(f));
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                // Entries of the first type move to the chosen id, attr entries move to 01, and
                // all other types keep their digits.
                String t = m.group(1).equals(firstType) ? hex : m.group(1).equals("attr") ? "01" : m.group(3);
                // Keeps the matched text up to the type digits, then appends the new digits, the
                // original entry digits and the closing quote. quoteReplacement keeps any $ or
                // backslash literal.
                m.appendReplacement(sb, Matcher.quoteReplacement(m.group().substring(0, m.start(3) - m.start())
                        + t + m.group(4) + "\""));
            }
            m.appendTail(sb);
            Files.writeString(dst, sb.toString());
        }
        return swap;
    }

    /**
     * Exchanges types 01 and t for ids of package 0x7f and returns every other id unchanged. For
     * example, with t = 3, 0x7f010005 becomes 0x7f030005 and 0x7f030005 becomes 0x7f010005.
     */
    static int swapType(int id, int t) {
        if ((id >>> 24) != 0x7f) return id;
        int type = (id >>> 16) & 0xff;
        return type == 1 ? (id & 0xff00ffff) | (t << 16) : type == t ? (id & 0xff00ffff) | 0x10000 : id;
    }

    /**
     * Only values of these kinds carry a resource id that needs mapping; literal data is left
     * alone.
     */
    static boolean isRef(int dataType) { // TYPE_REFERENCE, TYPE_ATTRIBUTE, TYPE_DYNAMIC_REFERENCE/ATTRIBUTE
        return dataType == 1 || dataType == 2 || dataType == 7 || dataType == 8;
    }

    /** Swaps resource type ids 0x01 and t in the apk's resources.arsc and binary XML, and in R.java. */
    static void swapTypeIds(Path apk, Path gen, int t) throws IOException {
        // The apk is rewritten into a sibling temp file, which then replaces the original.
        Path tmp = apk.resolveSibling(apk.getFileName() + ".tmp");
        try (ZipFile in = new ZipFile(apk.toFile());
             ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(tmp))) {
            for (ZipEntry e : Collections.list(in.entries())) {
                byte[] b;
                try (InputStream is = in.getInputStream(e)) { b = is.readAllBytes(); }
                java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(b).order(java.nio.ByteOrder.LITTLE_ENDIAN);
                // resources.arsc gets the table walk. Any other entry longer than 8 bytes whose
                // first short marks a binary XML chunk is treated as compiled XML. All remaining
                // entries are copied byte for byte.
                if (e.getName().equals("resources.arsc")) swapArsc(bb, t);
                else if (b.length > 8 && bb.getShort(0) == 0x0003) swapXml(bb, t);
                ZipEntry o = new ZipEntry(e.getName());
                // A STORED entry needs its size, compressed size and CRC set before putNextEntry;
                // ZipOutputStream computes these for deflated entries.
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(b);
                    o.setMethod(ZipEntry.STORED);
                    o.setSize(b.length);
                    o.setCompressedSize(b.length);
                    o.setCrc(crc.getValue());
                }
                out.putNextEntry(o);
                out.write(b);
                out.closeEntry();
            }
        }
        Files.move(tmp, apk, StandardCopyOption.REPLACE_EXISTING);
        // Matches R.java literals of type 01 or t; for example, with t = 3, 0x7f030012 is
        // rewritten to 0x7f010012.
        Pattern hex = Pattern.compile("0x7f(01|" + String.format("%02x", t) + ")([0-9a-f]{4})");
        try (Stream<Path> s = Files.walk(gen)) {
            for (Path f : s.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList())) {
                Matcher m = hex.matcher(Files.readString(f));
                StringBuilder sb = new StringBuilder();
                while (m.find())
                    m.appendReplacement(sb, String.format("0x%08x", swapType((int) Long.parseLong(m.group().substring(2), 16), t)));
                m.appendTail(sb);
                Files.writeString(f, sb.toString());
            }
        }
    }

    /**
     * Only the data word is rewritten, and only when the type byte marks a reference.
     */
    static void swapValue(java.nio.ByteBuffer b, int valueAt, int t) { // Res_value: size16 res0 type8 data32
        if (isRef(b.get(valueAt + 3) & 0xff)) b.putInt(valueAt + 4, swapType(b.getInt(valueAt + 4), t));
    }

    /**
     * Walks the table's top-level chunks from the end of the table header. In each package chunk
     * it swaps the type names of 01 and t, retags the type chunks, and maps every reference inside
     * the entries.
     */
    static void swapArsc(java.nio.ByteBuffer b, int t) {
        int pos = b.getShort(2) & 0xffff, size = b.getInt(4);
        for (; pos < size; pos += b.getInt(pos + 4)) {
            if (b.getShort(pos) != 0x0200) continue; // RES_TABLE_PACKAGE_TYPE
            int pkg = pos, pkgEnd = pos + b.getInt(pos + 4);
            // Reads the package header's offset to its type-name string pool.
            int typeStrings = pkg + b.getInt(pkg + 268);
            // The string offsets start right after the pool header, with one 4-byte offset per
            // type name.
            int offsets = typeStrings + (b.getShort(typeStrings + 2) & 0xffff);
            int a = b.getInt(offsets), z = b.getInt(offsets + 4 * (t - 1)); // type names: index = id - 1
            // Exchanging the two offsets makes id t carry the name 01 had, and the reverse; for
            // example, with t = 3 the names at index 0 and 2 trade places.
            b.putInt(offsets, z);
            b.putInt(offsets + 4 * (t - 1), a);
            // Iterates over the child chunks from the end of the package header up to the package
            // end.
            for (int c = pkg + (b.getShort(pkg + 2) & 0xffff); c < pkgEnd; c += b.getInt(c + 4)) {
                int type = b.getShort(c) & 0xffff, hsz = b.getShort(c + 2) & 0xffff;
                // Only the two chunk kinds that carry a type id byte at offset 8 are touched.
                if (type != 0x0201 && type != 0x0202) continue;
                int id = b.get(c + 8) & 0xff;
                // Ids 01 and t trade places in each such chunk header.
                if (id == 1) b.put(c + 8, (byte) t);
                else if (id == t) b.put(c + 8, (byte) 1);
                if (type != 0x0201) continue; // RES_TABLE_TYPE_TYPE: entries
                // Entry count and entries start come from the type header; the array of entry
                // offsets follows that header.
                int count = b.getInt(c + 12), entries = c + b.getInt(c + 16);
                for (int i = 0; i < count; i++) {
                    int off = b.getInt(c + hsz + 4 * i);
                    // -1 marks an entry with no value in this configuration.
                    if (off == -1) continue;
                    int e = entries + off, esize = b.getShort(e) & 0xffff, flags = b.getShort(e + 2) & 0xffff;
                    if ((flags & 1) != 0) { // map entry: parent, count, then ResTable_map {name, Res_value}
                        // The parent is a bare id with no type byte, so it goes through swapType
                        // directly.
                        b.putInt(e + 8, swapType(b.getInt(e + 8), t));
                        int n = b.getInt(e + 12);
                        // Each map record is 12 bytes: a 4-byte name, which is an attr id and so
                        // is mapped as well, followed by an 8-byte Res_value.
                        for (int k = 0, m = e + esize; k < n; k++, m += 12) {
                            b.putInt(m, swapType(b.getInt(m), t));
                            swapValue(b, m + 4, t);
                        }
                    } else {
                        // A simple entry's Res_value follows directly after its header.
                        swapValue(b, e + esize, t);
                    }
                }
            }
        }
    }

    /**
     * Walks the chunks of a compiled XML file. The resource map's attribute name ids are mapped,
     * as are the typed values of each start element's attributes and of each CDATA node.
     */
    static void swapXml(java.nio.ByteBuffer b, int t) {
        int size = b.getInt(4);
        for (int pos = b.getShort(2) & 0xffff; pos < size; pos += b.getInt(pos + 4)) {
            int type = b.getShort(pos) & 0xffff, hsz = b.getShort(pos + 2) & 0xffff, csz = b.getInt(pos + 4);
            if (type == 0x0180) { // RES_XML_RESOURCE_MAP_TYPE
                // The resource map is a plain array of ids, running from the end of the chunk
                // header to the chunk end.
                for (int i = pos + hsz; i < pos + csz; i += 4) b.putInt(i, swapType(b.getInt(i), t));
            } else if (type == 0x0102) { // RES_XML_START_ELEMENT_TYPE
                // Attribute start and attribute size are read from the element header, not
                // assumed.
                int ext = pos + hsz, start = b.getShort(ext + 8) & 0xffff, asz = b.getShort(ext + 10) & 0xffff;
                int n = b.getShort(ext + 12) & 0xffff;
                // Each attribute's typed value sits 12 bytes into its attribute record.
                for (int i = 0; i < n; i++) swapValue(b, ext + start + i * asz + 12, t);
            } else if (type == 0x0104) { // RES_XML_CDATA_TYPE
                swapValue(b, pos + hsz + 4, t);
            }
        }
    }

    /** Unzips an AAR: classes.jar, libs/, res/, AndroidManifest.xml. */
    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory() || !(n.equals("classes.jar") || n.equals("AndroidManifest.xml")
                        || n.startsWith("res/") || (n.startsWith("libs/") && n.endsWith(".jar")))) continue;
                Path out = dir.resolve(n).normalize();
                // Entries whose normalized path would leave dir, such as ../x, are skipped.
                if (!out.startsWith(dir)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** True if the stamp is newer than every input file (and R.java and the apk exist). */
    static boolean upToDate(Path stamp, Path... inputs) throws IOException {
        // A missing stamp means no build has finished since the last start.
        if (!Files.exists(stamp)) return false;
        long built = Files.getLastModifiedTime(stamp).toMillis();
        for (Path in : inputs) {
            // Missing inputs, such as an absent assets folder, are skipped rather than forcing a
            // rebuild.
            if (!Files.exists(in)) continue;
            try (Stream<Path> s = Files.walk(in)) {
                // Each input is walked recursively, so the folder itself and every file below it
                // count; a single newer one triggers a rebuild.
                for (Path p : (Iterable<Path>) s::iterator)
                    if (Files.getLastModifiedTime(p).toMillis() > built) return false;
            }
        }
        return true;
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // DOTALL lets the attributes before package span several lines. The first package
        // attribute in the manifest tag wins, and null comes back when there is no file or no
        // attribute.
        Matcher m = Pattern.compile("<manifest[^>]*?\\spackage=\"([^\"]+)\"", Pattern.DOTALL)
                .matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /** Unzips a jar's classes into dir; records packages whose R class the code refers to. */
    static void extract(Path jar, Path dir, Pattern rRef, Set<String> rPackages) throws IOException {
        try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                // The jar's own manifest is not copied into the classes tree.
                if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir)) continue;
                // The whole entry is read into memory so it can be both scanned and written.
                byte[] b = z.readAllBytes();
                if (e.getName().endsWith(".class")) {
                    for (String c : classRefs(b)) {
                        Matcher m = rRef.matcher(c);
                        // Slashes become dots; for example, a/b/R$id adds package a.b.
                        if (m.matches()) rPackages.add(m.group(1).replace('/', '.'));
                    }
                }
                Files.createDirectories(out.getParent());
                Files.write(out, b);
            }
        }
    }

    /** Names of the classes a class file refers to (CONSTANT_Class entries of its constant pool). */
    static List<String> classRefs(byte[] b) {
        List<String> out = new ArrayList<>();
        java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(b);
        // Input that is too short or lacks the class-file magic yields an empty list.
        if (b.length < 10 || bb.getInt(0) != 0xCAFEBABE) return out;
        // The constant pool count at byte 8 is one more than the number of slots, and slot 0 is
        // unused, so the loop starts at 1.
        int n = bb.getShort(8) & 0xffff, pos = 10;
        String[] utf = new String[n];
        int[] classIdx = new int[n];
        int nc = 0;
        for (int i = 1; i < n; i++) {
            int tag = b[pos] & 0xff;
            switch (tag) {
                case 1: { int len = bb.getShort(pos + 1) & 0xffff;
                    // Decoded as ISO-8859-1, which reads ASCII names such as R class names
                    // exactly.
                    utf[i] = new String(b, pos + 3, len, StandardCharsets.ISO_8859_1); pos += 3 + len; break; }
                // Class entries only record their name index here, because the name may sit in a
                // later slot.
                case 7: classIdx[nc++] = bb.getShort(pos + 1) & 0xffff; pos += 3; break;
                case 8: case 16: case 19: case 20: pos += 3; break;
                case 15: pos += 4; break;
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: pos += 5; break;
                // long and double entries take two pool slots, hence the extra i++.
                case 5: case 6: pos += 9; i++; break;
                default: return out; // unknown tag: give up on this class
            }
        }
        // Indexes are resolved after the whole pool is read; a null slot means the index did not
        // name a Utf8 entry.
        for (int k = 0; k < nc; k++) if (utf[classIdx[k]] != null) out.add(utf[classIdx[k]]);
        return out;
    }

    /**
     * Matches a trailing -vNN qualifier; for example, values-v31 gives 31.
     */
    static final Pattern API = Pattern.compile("-v(\\d+)$");
    /**
     * Format of the private attr that replaces a framework-unknown android: attr, so it accepts
     * any kind of value.
     */
    static final String ANY_FORMAT = "reference|string|color|dimension|float|integer|boolean|fraction";
    /**
     * Also consumes the whitespace after a definition, so removing it leaves no blank line.
     */
    static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>\\s*");
    static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
    /**
     * format may appear before or after name; the rewrite drops both.
     */
    static final Pattern ANDROID_ATTR_FORMAT =
            Pattern.compile("<attr( format=\"[^\"]*\")? name=\"(android:[^\"]+)\"( format=\"[^\"]*\")?");

    /** Copies one library's res/ with the rewrites aapt v1 needs; false if nothing was copied. */
    static boolean copyRes(Path res, Path out) throws IOException {
        // macros first: <macro name="m">value</macro> anywhere in values*/
        Map<String, String> macros = new HashMap<>();
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            // Sorted, so when two values files define the same macro, the one later in path order
            // wins every time.
            files = s.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        for (Path f : files) {
            // Every folder whose name starts with values counts, including qualified ones such as
            // values-v21.
            if (f.getParent().getFileName().toString().startsWith("values") && f.toString().endsWith(".xml")) {
                Matcher m = MACRO.matcher(Files.readString(f));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }
        // aapt v1 wants an id to exist before "@id/x" refers to it (aapt2 does not): declare every
        // referenced id in an extra values file, unless the library's values already declare it
        Set<String> declared = new HashSet<>(), referenced = new TreeSet<>();
        // Both the <id name> form and the item form with type id count as declarations.
        Pattern idDecl = Pattern.compile("<(?:id|item type=\"id\") name=\"([^\"]+)\"");
        // Both @id/x and @+id/x count as references.
        Pattern idRef = Pattern.compile("@\\+?id/([A-Za-z0-9_.]+)");
        boolean any = false;
        for (Path f : files) {
            if (!f.toString().endsWith(".xml")) continue;
            String s = Files.readString(f);
            Matcher m = idRef.matcher(s);
            while (m.find()) referenced.add(m.group(1));
            if (f.getParent().getFileName().toString().startsWith("values")) {
                m = idDecl.matcher(s);
                while (m.find()) declared.add(m.group(1));
            }
        }
        // Ids that are still undeclared are written as items; when none are left, no extra file is
        // created.
        referenced.removeAll(declared);
        if (!referenced.isEmpty()) {
            StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
            for (String id : referenced) ids.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
            Files.createDirectories(out.resolve("values"));
            Files.writeString(out.resolve("values/aapt1_ids.xml"), ids.append("</resources>\n").toString());
        }
        for (Path f : files) {
            String folder = f.getParent().getFileName().toString();
            Matcher api = API.matcher(folder);
            // Files in folders qualified above MAX_API are skipped; for example, values-v31 is
            // skipped with MAX_API 29, and such files do not set any.
            if (api.find() && Integer.parseInt(api.group(1)) > MAX_API) continue;
            Path dst = out.resolve(res.relativize(f).toString());
            Files.createDirectories(dst.getParent());
            // any turns true as soon as one file is actually written.
            any = true;
            if (!f.toString().endsWith(".xml")) {
                Files.copy(f, dst, StandardCopyOption.REPLACE_EXISTING);
                continue;
            }
            String s = Files.readString(f);
            if (folder.startsWith("values")) {
                // Rewrites every <id name= into the item form.
                s = s.replaceAll("<id name=\"", "<item type=\"id\" name=\"");
                s = MACRO.matcher(s).replaceAll("");
                // format= on an android: attr in a styleable counts as a second definition for aapt v1;
                // an android: attr newer than the framework (android:lStar) becomes a private attr
                // named android_X, so that the R field Styleable_android_X exists all the same
                Matcher am = ANDROID_ATTR_FORMAT.matcher(s);
                StringBuilder sb = new StringBuilder();
                while (am.find()) {
                    String name = am.group(2).substring("android:".length());
                    // When the framework set is empty, every android: attr keeps its name; either
                    // way, its format attributes are dropped or replaced.
                    am.appendReplacement(sb, frameworkAttrs.isEmpty() || frameworkAttrs.contains(name)
                            ? "<attr name=\"android:" + name + "\""
                            : "<attr name=\"android_" + name + "\" format=\"" + ANY_FORMAT + "\"");
                }
                am.appendTail(sb);
                s = sb.toString();
                // A dimen whose value is a bare number or a percentage, such as 50% or 10%p,
                // becomes a fraction item.
                s = s.replaceAll("<dimen name=\"([^\"]+)\">([-0-9.]+%p?)</dimen>",
                        "<item type=\"dimen\" name=\"$1\" format=\"fraction\">$2</item>");
            }
            // Up to five passes resolve macros whose values name other macros. Unknown macro names
            // are left as written, so the loop then stops after five passes.
            for (int i = 0; i < 5 && s.contains("@macro/"); i++) {
                Matcher m = MACRO_REF.matcher(s);
                StringBuilder sb = new StringBuilder();
                while (m.find())
                    m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
                m.appendTail(sb);
                s = sb.toString();
            }
            Files.writeString(dst, s);
        }
        return any;
    }

    /**
     * A missing path is a no-op; reverse path order deletes children before their parent folder.
     */
    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }
}
