/*
 * Runs one build step from main: the AARs are unpacked and their jars merged into the class
 * output, then aapt runs on a copy of the app resources whose public.xml has the two type ids
 * exchanged. Afterwards the packaged table, the compiled XML and the generated R sources go
 * through the same exchange, so the ids end up where the committed R expects them. Applying
 * swapIds or swap twice gives back the input. The binary rewrite walks little-endian chunks, each
 * starting with a 16-bit type, a 16-bit header size and a 32-bit total size. It patches bytes in
 * place, so no offset or size changes.
 */
import java.io.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The Android part of the Maven build, run by antrun as `java build/AndroidResources.java target framework-res.apk`.
 *
 * 1. Unpacks each AAR that maven-dependency-plugin copied to target/aar/{main,test} and puts its classes
 *    (classes.jar and libs/*.jar) into target/classes, or target/test-classes for test-only AARs.
 * 2. Links src/main/res with the AARs' res through Debian's aapt 1 into target/resources.ap_ and
 *    generates the libraries' R classes into target/generated-sources/r.
 * 3. aapt 1 insists that attr is type 0x7f01, where the committed R has anim. It is handed a public.xml
 *    with the type ids 0x7f01 and 0x7f04 swapped, and the two are swapped back in resources.arsc, in every
 *    compiled XML and in the generated R files, so that the ids of the committed R hold.
 */
public class AndroidResources {
    /**
     * These are the type ids exchanged by swap, swapPackage and swapTypeNames, which is the third
     * byte of ids like 0x7f01xxxx and 0x7f04xxxx; swapIds hard-codes the same two digits in its
     * pattern.
     */
    static final int A = 0x01, B = 0x04;

    public static void main(String[] args) throws Exception {
        // args[0] is the target directory, made absolute; args[1] is passed to aapt as its -I
        // include.
        Path target = Paths.get(args[0]).toAbsolutePath();
        String frameworkRes = args[1];
        Path unpacked = target.resolve("aar-unpacked");
        // Main AARs are unpacked first, and their names become the skip set for the test AARs, so
        // an AAR present in both is unpacked once, into target/classes.
        Set<String> mainAars = unpackAll(target.resolve("aar/main"), unpacked, target.resolve("classes"), Set.of());
        unpackAll(target.resolve("aar/test"), unpacked, target.resolve("test-classes"), mainAars);

        Path appRes = target.resolve("app-res");
        // app-res is rebuilt from scratch on each run so files removed from src/main/res do not
        // linger; only this copy's public.xml is rewritten, and src/main/res stays as committed.
        deleteTree(appRes);
        copyTree(Paths.get("src/main/res"), appRes);
        Path publicXml = appRes.resolve("values/public.xml");
        String pub = Files.readString(publicXml);
        // For example, an id 0x7f040012 in public.xml is written as 0x7f010012 for aapt to read.
        Files.writeString(publicXml, swapIds(pub, "0x7f0"));

        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--non-constant-id", "-M", "src/main/AndroidManifest.xml", "-I", frameworkRes, "-S", appRes.toString()));
        List<String> packages = new ArrayList<>();
        // The TreeSet walks the AARs in name order, which gives the same -S order on each run;
        // resources of test-only AARs are not linked.
        for (String name : new TreeSet<>(mainAars)) {
            Path dir = unpacked.resolve(name);
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            Path res = dir.resolve("res");
            // -S is added only for a res directory with at least one entry.
            if (Files.isDirectory(res) && Files.list(res).findAny().isPresent()) {
                cmd.add("-S");
                cmd.add(res.toString());
            }
            // Each manifest package other than the three listed gets its own R copy through
            // --extra-packages. Duplicates are dropped because several AARs can share a package,
            // and a missing manifest or package attribute yields null and adds nothing.
            if (pkg != null && !pkg.equals("androidx.appcompat") && !pkg.equals("androidx.cardview")
                    && !pkg.equals("coil.base") && !packages.contains(pkg)) packages.add(pkg);
        }
        Path ap = target.resolve("resources.ap_");
        Path gen = target.resolve("generated-sources/r");
        // The R output is emptied so that R files of packages no longer listed do not survive.
        deleteTree(gen);
        Files.createDirectories(gen);
        cmd.addAll(List.of("-F", ap.toString(), "-J", gen.toString(), "--custom-package", "androidx.appcompat",
                "--extra-packages", String.join(":", packages)));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit stops the build before anything is swapped back.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        swapApk(ap);
        try (Stream<Path> files = Files.walk(gen)) {
            for (Path f : files.filter(f -> f.toString().endsWith(".java")).collect(Collectors.toList())) {
                // Every .java file under the R output goes through the same swapIds that prepared
                // public.xml, so an id 0x7f010012 from aapt becomes 0x7f040012 again.
                Files.writeString(f, swapIds(Files.readString(f), "0x7f0"));
            }
        }
    }

    /** Unpacks each AAR of dir not in skip; returns the names it saw. */
    static Set<String> unpackAll(Path dir, Path unpacked, Path classes, Set<String> skip) throws IOException {
        // The names are kept sorted and include skipped AARs; a missing dir gives an empty set.
        Set<String> names = new TreeSet<>();
        if (!Files.isDirectory(dir)) return names;
        try (Stream<Path> list = Files.list(dir)) {
            for (Path aar : list.filter(f -> f.toString().endsWith(".aar")).collect(Collectors.toList())) {
                // The name is the file name without .aar, for example core-1.9.0.aar becomes
                // core-1.9.0, and it is the key shared with skip and with the unpacked
                // subdirectory.
                String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                names.add(name);
                if (skip.contains(name)) continue;
                Path out = unpacked.resolve(name);
                // A stale unpack of the same AAR is cleared before extracting.
                deleteTree(out);
                unzip(Files.readAllBytes(aar), out, n -> !n.equals("lint.jar"));
                // Patching works on the unpacked copy, before aapt reads it.
                patchValues(out.resolve("res"));
                List<Path> jars = new ArrayList<>();
                if (Files.exists(out.resolve("classes.jar"))) jars.add(out.resolve("classes.jar"));
                if (Files.isDirectory(out.resolve("libs"))) {
                    try (Stream<Path> libs = Files.list(out.resolve("libs"))) {
                        libs.filter(f -> f.toString().endsWith(".jar")).forEach(jars::add);
                    }
                }
                // Jars are extracted straight into the class output, classes.jar first and then
                // libs in listing order, so a class present in two jars ends up as the one written
                // last. MANIFEST.MF is left out so that no jar manifest lands in the class output.
                for (Path jar : jars) unzip(Files.readAllBytes(jar), classes, n -> !n.equals("META-INF/MANIFEST.MF"));
            }
        }
        return names;
    }

    /** aapt 1 rejects <id name="x"/> inside values and android:lStar (API 31) in a styleable. */
    static void patchValues(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        try (Stream<Path> files = Files.walk(res)) {
            // Only .xml files whose parent folder name starts with values, such as values or
            // values-v21, are examined.
            for (Path f : files.filter(f -> f.getParent().getFileName().toString().startsWith("values")
                    && f.toString().endsWith(".xml")).collect(Collectors.toList())) {
                String s = Files.readString(f);
                // For example, <id name="foo" /> becomes <item type="id" name="foo"/>; a file is
                // written back only when a replacement changed something.
                String t = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                        .replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>");
                if (!t.equals(s)) Files.writeString(f, t);
            }
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // This takes the first package="..." in the text, whichever element it sits on; no match
        // or no file gives null.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /** Swaps the type ids A and B in every hex id with the given prefix ("0x7f0" then the type digit). */
    static String swapIds(String s, String prefix) {
        // The pattern matches the prefix, one type digit 1 or 4 and four hex digits ending at a
        // word boundary, case-insensitively. For example, 0x7f040012 becomes 0x7f010012, while
        // 0x7f020012 and 0x7f0400123 are left alone.
        Matcher m = Pattern.compile("(?i)" + Pattern.quote(prefix) + "([14])([0-9a-f]{4})\\b").matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String type = m.group(1).equals("1") ? "4" : "1";
            // The replacement holds only the prefix and hex digits, so appendReplacement meets no
            // $ or backslash.
            m.appendReplacement(sb, prefix + type + m.group(2));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Only ids in package 0x7f change: 0x7f010005 becomes 0x7f040005 and back, while 0x7f020005 or
     * 0x01010000 return unchanged. The mask keeps the package and entry bytes and replaces only
     * the type byte.
     */
    static int swap(int id) {
        if ((id >>> 24) != 0x7f) return id;
        int type = (id >>> 16) & 0xff;
        if (type == A) return (id & 0xff00ffff) | (B << 16);
        if (type == B) return (id & 0xff00ffff) | (A << 16);
        return id;
    }

    /** Rewrites the .ap_ with the two type ids swapped back in resources.arsc and every compiled XML. */
    static void swapApk(Path ap) throws IOException {
        // Every entry is read into memory first because the output stream below opens the same
        // path, which truncates it.
        List<ZipEntry> entries = new ArrayList<>();
        Map<String, byte[]> data = new LinkedHashMap<>();
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(ap))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                entries.add(e);
                data.put(e.getName(), in.readAllBytes());
            }
        }
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(ap))) {
            for (ZipEntry e : entries) {
                byte[] b = data.get(e.getName());
                // Patches go into b through the buffer, so the bytes written below already carry
                // the swapped ids and keep their length.
                ByteBuffer buf = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
                if (e.getName().equals("resources.arsc")) swapTable(buf);
                else if (e.getName().endsWith(".xml") && b.length > 8 && buf.getShort(0) == 0x0003) swapXml(buf);
                // A fresh entry keeps only the name and method, so no size or CRC from the input
                // is carried over. For STORED entries, ZipOutputStream needs the size, compressed
                // size and CRC before putNextEntry, so they are computed from b.
                ZipEntry n = new ZipEntry(e.getName());
                n.setMethod(e.getMethod());
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(b);
                    n.setSize(b.length);
                    n.setCompressedSize(b.length);
                    n.setCrc(crc.getValue());
                }
                out.putNextEntry(n);
                out.write(b);
                out.closeEntry();
            }
        }
    }

    static void swapValue(ByteBuffer b, int at) {
        // at points at an 8-byte typed value: byte 3 is its data type and bytes 4 to 7 are its
        // data. Only the four listed data types have their data passed through swap; other types
        // are left alone even if their data looks like a 0x7f01 id.
        int dataType = b.get(at + 3) & 0xff;
        if (dataType == 0x01 || dataType == 0x02 || dataType == 0x07 || dataType == 0x08) {
            b.putInt(at + 4, swap(b.getInt(at + 4)));
        }
    }

    static void swapTable(ByteBuffer b) {
        // The walk starts right after the table header, whose size is the short at offset 2, and
        // moves chunk by chunk by each chunk's size; only chunks of type 0x0200 are entered.
        int pos = b.getShort(2) & 0xffff;
        while (pos < b.limit()) {
            int type = b.getShort(pos) & 0xffff, size = b.getInt(pos + 4);
            if (type == 0x0200) swapPackage(b, pos, size);
            pos += size;
        }
    }

    static void swapPackage(ByteBuffer b, int start, int size) {
        int header = b.getShort(start + 2) & 0xffff;
        // The int at offset 268 of this header is the type string pool's offset from the chunk
        // start, and the two names there are exchanged to match the exchanged ids.
        swapTypeNames(b, start + b.getInt(start + 268));
        int pos = start + header;
        while (pos < start + size) {
            int type = b.getShort(pos) & 0xffff, chunkSize = b.getInt(pos + 4);
            // Chunks 0x0202 and 0x0201 both hold their type id in byte 8, and exchanging it moves
            // the whole chunk to the other type without touching the entry indexes.
            if (type == 0x0202 || type == 0x0201) {
                int id = b.get(pos + 8) & 0xff;
                if (id == A) b.put(pos + 8, (byte) B);
                else if (id == B) b.put(pos + 8, (byte) A);
            }
            if (type == 0x0201) {
                int chunkHeader = b.getShort(pos + 2) & 0xffff;
                // count entry offsets follow the chunk header, one int each. entriesStart is
                // relative to the chunk start, each offset is relative to entriesStart, and -1
                // means there is no entry at that index.
                int count = b.getInt(pos + 12), entriesStart = b.getInt(pos + 16);
                for (int i = 0; i < count; i++) {
                    int offset = b.getInt(pos + chunkHeader + 4 * i);
                    if (offset == -1) continue;
                    int e = pos + entriesStart + offset;
                    int entrySize = b.getShort(e) & 0xffff, flags = b.getShort(e + 2) & 0xffff;
                    // With flag 0x0001, the int at e+8 and the first int of each 12-byte item are
                    // passed through swap, and the item's value after it goes through swapValue;
                    // for example, with n=2 the items start at e+entrySize and e+entrySize+12.
                    // Without the flag, one value follows the entry header.
                    if ((flags & 0x0001) != 0) {
                        b.putInt(e + 8, swap(b.getInt(e + 8)));
                        int n = b.getInt(e + 12);
                        int m = e + entrySize;
                        for (int k = 0; k < n; k++, m += 12) {
                            b.putInt(m, swap(b.getInt(m)));
                            swapValue(b, m + 4);
                        }
                    } else {
                        swapValue(b, e + entrySize);
                    }
                }
            }
            pos += chunkSize;
        }
    }

    /** Type i+1 is named by entry i of the type string pool: swap the names of the two types. */
    static void swapTypeNames(ByteBuffer b, int pool) {
        int header = b.getShort(pool + 2) & 0xffff;
        // Flag 0x100 selects the UTF-8 layout. The strings begin at the offset stored at pool+20,
        // and the offset table right after the header is read at index A-1 = 0 and B-1 = 3.
        boolean utf8 = (b.getInt(pool + 16) & 0x100) != 0;
        int strings = pool + b.getInt(pool + 20);
        int a = strings + b.getInt(pool + header + 4 * (A - 1));
        int c = strings + b.getInt(pool + header + 4 * (B - 1));
        // The length counts the two length bytes plus the encoded text: in UTF-8 the second byte
        // is the byte count, and in UTF-16 the first word is the character count at two bytes
        // each. For example, a 4-character name spans 6 bytes in UTF-8 and 10 in UTF-16.
        int lenA = utf8 ? 2 + (b.get(a + 1) & 0xff) : 2 + 2 * (b.getShort(a) & 0xffff);
        int lenC = utf8 ? 2 + (b.get(c + 1) & 0xff) : 2 + 2 * (b.getShort(c) & 0xffff);
        // The names are exchanged in place, so unequal lengths would need the pool rebuilt, and
        // that case stops the build instead.
        if (lenA != lenC) throw new IllegalStateException("type names of unequal length");
        byte[] x = new byte[lenA], y = new byte[lenC];
        b.get(a, x);
        b.get(c, y);
        b.put(a, y);
        b.put(c, x);
    }

    static void swapXml(ByteBuffer b) {
        // The walk skips the document header and then moves through top-level chunks by their
        // size.
        int pos = b.getShort(2) & 0xffff;
        while (pos < b.limit()) {
            int type = b.getShort(pos) & 0xffff, header = b.getShort(pos + 2) & 0xffff, size = b.getInt(pos + 4);
            if (type == 0x0180) {
                // After its header, chunk 0x0180 is a plain array of ints, and each one goes
                // through swap.
                for (int i = pos + header; i < pos + size; i += 4) b.putInt(i, swap(b.getInt(i)));
            } else if (type == 0x0102) {
                int ext = pos + header;
                // For 0x0102, the extension after the header gives the attribute offset, the
                // attribute size and the count; each attribute's typed value sits 12 bytes into
                // it.
                int attrStart = b.getShort(ext + 8) & 0xffff, attrSize = b.getShort(ext + 10) & 0xffff;
                int count = b.getShort(ext + 12) & 0xffff;
                for (int i = 0; i < count; i++) swapValue(b, ext + attrStart + i * attrSize + 12);
            } else if (type == 0x0104) {
                // For 0x0104, the typed value comes 4 bytes past the header.
                swapValue(b, pos + header + 4);
            }
            pos += size;
        }
    }

    static void unzip(byte[] zip, Path out, java.util.function.Predicate<String> keep) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Directory entries are skipped and parent directories are made per file; existing
                // files are overwritten, so the last entry of a name wins.
                if (e.isDirectory() || !keep.test(e.getName())) continue;
                Path f = out.resolve(e.getName()).normalize();
                Files.createDirectories(f.getParent());
                Files.write(f, in.readAllBytes());
            }
        }
    }

    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> files = Files.walk(from)) {
            // Files.walk lists a directory before its contents, so each parent exists before its
            // files are copied.
            for (Path f : files.collect(Collectors.toList())) {
                Path t = to.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) Files.createDirectories(t);
                else Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> files = Files.walk(dir)) {
            // Reverse path order puts a/b/c before a/b and a, so each directory is already empty
            // when it is deleted.
            for (Path f : files.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
