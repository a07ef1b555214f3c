/*
 * Android part of the Maven build (run by maven-antrun with `java build/AndroidResources.java`, JDK single-file
 * launch, jetifier-processor on the class path). From target/aar-files (and target/aar-files-test) it:
 * unpacks the aars (OneSignal 3.x jetified first), puts their classes into target/classes (test-classes),
 * rewrites their resources for Debian's aapt v1, merges their manifests into the app's, runs aapt against
 * /usr/share/android-framework-res/framework-res.apk, writes com.fenlero.client.R (and its copies
 * pe.com.renlerel.R, pe.com.sielibsdroid.R), each library's R from its R.txt, Robolectric's
 * test_config.properties and target/classpath.txt.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Every step is a static method run in main's order and sharing the static fields target and
 * placeholders. The merged manifest needs placeholders. runAapt reads the .unpacked markers that
 * unpack writes. The test config points at app.ap_, which runAapt builds.
 */
@SuppressWarnings("deprecation")
public class AndroidResources {
    /**
     * This value is used as the applicationId placeholder, as the package of the aapt-generated R,
     * and as Robolectric's custom package. libraryRs skips a library whose manifest declares this
     * package.
     */
    static final String APP_PACKAGE = "com.fenlero.client";
    /**
     * Each package listed here gets the app's R.java with only its package declaration replaced,
     * so its classes see the same ids.
     */
    static final String[] R_COPIES = {"pe.com.renlerel", "pe.com.sielibsdroid"};
    /** Libraries whose R class is kept as source (src/main/java). */
    static final Set<String> COMMITTED_R = Set.of("androidx.cardview");
    /**
     * This apk is passed to aapt with -I so that android: attributes and resources resolve against
     * it.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    static final String TOOLS_NS = "http://schemas.android.com/tools";

    /**
     * The path is absolute, so the paths written into classpath.txt, the merged manifest and the
     * test config do not depend on the working directory of whoever reads them.
     */
    static Path target = Paths.get("target").toAbsolutePath();
    /**
     * Holds key=value pairs from the command line; fillPlaceholders reads it to expand ${name} in
     * manifest attributes.
     */
    static Map<String, String> placeholders = new HashMap<>();

    public static void main(String[] args) throws Exception {
        long t0 = System.currentTimeMillis();
        // Each argument is split at its first '=', so "a=b=c" gives key "a" and value "b=c".
        for (String a : args) placeholders.put(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
        // This is put after the arguments, so an applicationId given on the command line is always
        // overridden.
        placeholders.put("applicationId", APP_PACKAGE);
        // Only the main aars' unpacked folders are kept. Test aars contribute classes to
        // test-classes but no manifest entries or resources.
        List<Path> libs = unpack(target.resolve("aar-files"), target.resolve("classes"));
        unpack(target.resolve("aar-files-test"), target.resolve("test-classes"));
        writeClasspath();
        Path manifest = mergeManifests(libs);
        runAapt(libs, manifest);
        writeTestConfig(manifest);
        System.out.println("[AndroidResources] done in " + (System.currentTimeMillis() - t0) + " ms");
    }

    // ---- aars -------------------------------------------------------------------------------------------

    static List<Path> unpack(Path aarDir, Path classesDir) throws Exception {
        // Each aar is extracted into target/aars/<name> and its jars into classesDir. Each step is
        // skipped when its marker file already holds the aar's current signature. The returned
        // list holds every unpacked folder in file-name order, whether or not it was extracted
        // this run.
        List<Path> out = new ArrayList<>();
        // If the folder is missing, the result is an empty list, so the build goes on with only
        // the app's own manifest and resources.
        if (!Files.isDirectory(aarDir)) return out;
        List<Path> aars;
        try (Stream<Path> s = Files.list(aarDir)) {
            // Sorting fixes the order of later manifest merges and of the -S arguments to aapt.
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        // The stamps live inside classesDir, so wiping target/classes forces the jars to be
        // extracted again even when target/aars is still current.
        Path stamps = classesDir.resolve(".aar-stamps");
        Files.createDirectories(stamps);
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = target.resolve("aars").resolve(name);
            Path stamp = stamps.resolve(name);
            // The signature is only the size and the modification time in milliseconds. A changed
            // aar that keeps both is not unpacked again.
            String sig = Files.size(aar) + ":" + Files.getLastModifiedTime(aar).toMillis();
            Path done = dir.resolve(".unpacked");
            // The .unpacked marker is written only after a full extraction. An interrupted run
            // leaves no matching marker, so the folder is wiped and redone.
            if (!Files.exists(done) || !Files.readString(done).equals(sig)) {
                deleteTree(dir);
                Path src = aar;
                // The jetified copy is unpacked in place of the original, so target/aars holds the
                // rewritten classes and resources.
                if (name.startsWith("com.onesignal.")) src = jetify(aar);
                unzip(src, dir, null);
                Files.writeString(done, sig);
            }
            if (!Files.exists(stamp) || !Files.readString(stamp).equals(sig)) {
                List<Path> jars = new ArrayList<>();
                if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
                if (Files.isDirectory(dir.resolve("libs"))) {
                    try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                        s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
                    }
                }
                for (Path jar : jars) {
                    // META-INF entries and module-info.class are skipped, so jar metadata from
                    // different libraries never lands in the class folder.
                    unzip(jar, classesDir, e -> !e.startsWith("META-INF/") && !e.endsWith("module-info.class"));
                }
                // The stamp is written after every jar is copied, so a failure partway leaves the
                // old stamp and the copy is retried.
                Files.writeString(stamp, sig);
            }
            out.add(dir);
        }
        return out;
    }

    /** OneSignal 3.x is built against the support library: rewrite it to AndroidX. */
    static Path jetify(Path aar) throws Exception {
        // The output keeps the aar's file name and is deleted first, so the existence check below
        // can only pass on this run's output.
        Path outDir = target.resolve("jetified");
        Files.createDirectories(outDir);
        Path out = outDir.resolve(aar.getFileName());
        Files.deleteIfExists(out);
        Processor p = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, true, null);
        p.transform2(Set.of(new FileMapping(aar.toFile(), out.toFile())), true, false);
        // A missing output fails the build here instead of unzipping a stale or absent file.
        if (!Files.exists(out)) throw new IllegalStateException("jetifier wrote nothing for " + aar);
        System.out.println("[AndroidResources] jetified " + aar.getFileName());
        return out;
    }

    /**
     * The filter receives the zip entry name, such as "META-INF/MANIFEST.MF". A null filter passed
     * to unzip accepts every entry.
     */
    interface EntryFilter { boolean accept(String name); }

    static void unzip(Path zip, Path dir, EntryFilter filter) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || (filter != null && !filter.accept(e.getName()))) continue;
                // Normalizing and then checking the prefix drops entries whose path would leave
                // dir, for example "../x".
                Path p = dir.resolve(e.getName()).normalize();
                if (!p.startsWith(dir)) continue;
                Files.createDirectories(p.getParent());
                // Files.copy reads the current entry up to its end and replaces any file already
                // there.
                Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** The compile class path for javac checks: Maven's jars (no aar files) and target/classes. */
    static void writeClasspath() throws IOException {
        // When classpath.base is absent, the method returns without writing or touching
        // classpath.txt.
        Path base = target.resolve("classpath.base");
        if (!Files.exists(base)) return;
        List<String> parts = new ArrayList<>();
        // target/classes is listed first, so the unpacked aar classes precede the Maven jars.
        parts.add(target.resolve("classes").toString());
        for (String s : Files.readString(base).trim().split(File.pathSeparator)) {
            // Empty segments and .aar entries are dropped. The aars' classes already sit in
            // target/classes, which is first on the path.
            if (!s.isEmpty() && !s.endsWith(".aar")) parts.add(s);
        }
        // classpath.txt is rewritten only when its text changes.
        writeIfChanged(target.resolve("classpath.txt"), String.join(File.pathSeparator, parts));
    }

    // ---- manifest ---------------------------------------------------------------------------------------

    static Path mergeManifests(List<Path> libs) throws Exception {
        // The app manifest is parsed, and its tools:node="remove" elements are dropped while their
        // keys are kept. The permission, feature, queries and application children of each library
        // manifest are then merged in. Finally tools attributes and blank text are stripped,
        // placeholders are filled, and target/AndroidManifest.xml is written.
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Namespace awareness is required for the getAttributeNS and getNamespaceURI lookups on
        // android: and tools: attributes.
        f.setNamespaceAware(true);
        Document app = f.newDocumentBuilder().parse(Paths.get("src/main/AndroidManifest.xml").toFile());
        Element root = app.getDocumentElement();
        Element application = child(root, "application");
        Set<String> removed = new HashSet<>();
        // all() returns a list built before the loop, so removing elements does not disturb the
        // iteration. Descendants of a removed element are still visited and can add their own
        // keys.
        for (Element e : all(root)) {
            // The recorded keys make mergeInto skip any library element with the same tag and
            // name, together with its subtree.
            if ("remove".equals(e.getAttributeNS(TOOLS_NS, "node"))) {
                removed.add(key(e));
                e.getParentNode().removeChild(e);
            }
        }
        for (Path lib : libs) {
            Path m = lib.resolve("AndroidManifest.xml");
            if (!Files.exists(m)) continue;
            Element lroot = f.newDocumentBuilder().parse(m.toFile()).getDocumentElement();
            for (Element e : children(lroot)) {
                switch (e.getTagName()) {
                    // These top-level elements are inserted before <application>, so they stay
                    // ahead of it in the merged manifest.
                    case "uses-permission": case "uses-permission-sdk-23": case "permission": case "uses-feature":
                        mergeInto(app, root, e, removed, application);
                        break;
                    case "queries": {
                        Element q = child(root, "queries");
                        if (q == null) {
                            q = app.createElement("queries");
                            // A <queries> element created here is placed before <application>, and
                            // the library's query children are appended into it.
                            root.insertBefore(q, application);
                        }
                        for (Element c : children(e)) mergeInto(app, q, c, removed, null);
                        break;
                    }
                    case "application":
                        for (Element c : children(e)) {
                            // <property> children of a library's <application> are never merged.
                            if (!c.getTagName().equals("property")) mergeInto(app, application, c, removed, null);
                        }
                        break;
                    // Any other top-level library tag, such as uses-sdk, is ignored.
                    default:
                }
            }
        }
        for (Element e : all(root)) {
            NamedNodeMap attrs = e.getAttributes();
            // The loop runs backwards because removing an attribute shifts the indexes of the
            // NamedNodeMap.
            for (int i = attrs.getLength() - 1; i >= 0; i--) {
                Attr a = (Attr) attrs.item(i);
                if (TOOLS_NS.equals(a.getNamespaceURI())) e.removeAttributeNode(a);
                else if (a.getValue().contains("${")) a.setValue(fillPlaceholders(a.getValue()));
            }
        }
        // The xmlns:tools declaration is removed last, once no tools: attribute remains.
        root.removeAttributeNS("http://www.w3.org/2000/xmlns/", "tools");
        for (Element e : all(root)) {
            // next is captured before any removal, because a removed node no longer links to its
            // sibling.
            for (Node n = e.getFirstChild(), next; n != null; n = next) {
                next = n.getNextSibling();
                // Only whitespace-only text nodes are removed. The indenting transformer then lays
                // out the tree afresh instead of mixing in the old whitespace.
                if (n instanceof Text && n.getTextContent().isBlank()) e.removeChild(n);
            }
        }
        StringWriter sw = new StringWriter();
        var tr = TransformerFactory.newInstance().newTransformer();
        tr.setOutputProperty(OutputKeys.INDENT, "yes");
        tr.transform(new DOMSource(app), new StreamResult(sw));
        Path out = target.resolve("AndroidManifest.xml");
        // The manifest file keeps its timestamp when the text is unchanged.
        writeIfChanged(out, sw.toString());
        return out;
    }

    static String fillPlaceholders(String v) {
        // Each ${name} is looked up in placeholders: "${a}-${b}" with a=1 and b=2 gives "1-2".
        // quoteReplacement keeps any '$' or '\' in a value literal.
        Matcher m = Pattern.compile("\\$\\{([^}]+)}").matcher(v);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String r = placeholders.get(m.group(1));
            if (r == null) throw new IllegalStateException("no value for manifest placeholder " + m.group());
            m.appendReplacement(sb, Matcher.quoteReplacement(r));
        }
        return m.appendTail(sb).toString();
    }

    static String key(Element e) {
        String n = e.getAttributeNS(ANDROID_NS, "name");
        // The key is the tag plus android:name with placeholders filled, so "${applicationId}.X"
        // and "com.fenlero.client.X" compare equal. An element without a name is keyed by its
        // whole serialized XML.
        return e.getTagName() + "|" + (n.isEmpty() ? serialize(e) : fillPlaceholders(n.replace("${applicationId}", APP_PACKAGE)));
    }

    /** Adds a library element unless the app (or an earlier library) has it; same-named ones merge children. */
    static void mergeInto(Document doc, Element parent, Element e, Set<String> removed, Element before) {
        // Matching looks only at direct children of parent. A match with an android:name merges
        // the library's children one level down. A nameless match is an identical copy and is
        // dropped.
        String k = key(e);
        if (removed.contains(k)) return;
        for (Element have : children(parent)) {
            if (key(have).equals(k)) {
                if (!e.getAttributeNS(ANDROID_NS, "name").isEmpty()) {
                    for (Element c : children(e)) mergeInto(doc, have, c, removed, null);
                }
                return;
            }
        }
        // The library element is deep-imported from its own document into the app's before
        // insertion.
        Node n = doc.importNode(e, true);
        // before is only set for top-level elements, which keeps them ahead of <application>.
        if (before != null) parent.insertBefore(n, before);
        else parent.appendChild(n);
    }

    static String serialize(Element e) {
        try {
            StringWriter sw = new StringWriter();
            var tr = TransformerFactory.newInstance().newTransformer();
            // With no XML declaration and runs of whitespace collapsed to one space, identical
            // nameless elements give identical keys regardless of indentation.
            tr.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            tr.transform(new DOMSource(e), new StreamResult(sw));
            return sw.toString().replaceAll("\\s+", " ");
        } catch (Exception x) {
            // Checked exceptions are wrapped, so key and mergeInto need no throws clause.
            throw new RuntimeException(x);
        }
    }

    static List<Element> children(Element e) {
        List<Element> l = new ArrayList<>();
        // Only element children are collected, in document order, into a new list, so callers may
        // change the DOM while they iterate.
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) l.add((Element) n);
        return l;
    }

    /**
     * This returns the first direct child with the tag, or null when there is none.
     */
    static Element child(Element e, String tag) {
        for (Element c : children(e)) if (c.getTagName().equals(tag)) return c;
        return null;
    }

    /**
     * The walk is pre-order, with e first and then each subtree in document order.
     */
    static List<Element> all(Element e) {
        List<Element> l = new ArrayList<>();
        l.add(e);
        for (Element c : children(e)) l.addAll(all(c));
        return l;
    }

    // ---- resources --------------------------------------------------------------------------------------

    static final Pattern VERSION_QUALIFIER = Pattern.compile("-v(\\d+)$");
    /**
     * The pattern matches one <macro name="x">value</macro> with no nested markup, plus the
     * whitespace after it, so removing a macro leaves no blank line.
     */
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>([^<]*)</macro>\\s*");
    static final Pattern MACRO_REF = Pattern.compile("@macro/([\\w.]+)");

    /**
     * Library res folders are rewritten once per aar signature, and the app's res on every run. A
     * probe aapt run then lists the resource types so each one can be pinned to a type id other
     * than 0x01. The final run writes R.txt, R.java and app.ap_. From these the R copies and
     * library R classes are written, and stale R files are deleted.
     */
    static void runAapt(List<Path> libs, Path manifest) throws Exception {
        Path work = target.resolve("res-work");
        Map<String, String> macros = new HashMap<>();
        List<Path> resDirs = new ArrayList<>();
        for (Path lib : libs) if (Files.isDirectory(lib.resolve("res"))) resDirs.add(lib.resolve("res"));
        // Macros from every library go into one map before any file is rewritten, because a file
        // may use a macro defined in another library. A later definition of the same name
        // overwrites an earlier one.
        for (Path res : resDirs) collectMacros(res, macros);
        // aar resources are rewritten once per aar; the app's on every run
        List<Path> libOut = new ArrayList<>();
        for (Path res : resDirs) {
            Path out = work.resolve(res.getParent().getFileName().toString());
            Path done = out.resolve(".done");
            // The cache key is the aar's .unpacked signature, so a library's rewritten res is
            // redone only when that aar changes.
            String sig = Files.readString(res.getParent().resolve(".unpacked"));
            if (!Files.exists(done) || !Files.readString(done).equals(sig)) {
                deleteTree(out);
                rewriteRes(res, out.resolve("res"), macros);
                Files.writeString(done, sig);
            }
            libOut.add(out.resolve("res"));
        }
        Path appRes = work.resolve("app/res");
        // The app's work folder is wiped on every run, so resources deleted from src/main/res do
        // not survive.
        deleteTree(work.resolve("app"));
        Path userPublic = Paths.get("src/main/res/values/public.xml");
        rewriteRes(Paths.get("src/main/res"), appRes, macros);
        // Without a user public.xml, an empty <resources> element stands in, so the pins below
        // still have a closing tag to go before.
        String publicXml = Files.exists(userPublic) ? Files.readString(userPublic) : "<resources>\n</resources>\n";

        // first run without pins: which types are there?
        Path probe = target.resolve("aapt-probe");
        deleteTree(probe);
        Files.createDirectories(probe);
        // All <public/> entries are stripped for the probe, so aapt assigns ids freely. This
        // overwrites the public.xml copy that rewriteRes made.
        Files.writeString(appRes.resolve("values/public.xml"), publicXml.replaceAll("<public\\s[^>]*/>", ""));
        // The probe passes no -J folder and no apk, so aapt writes both R.txt and R.java into the
        // probe folder.
        aapt(manifest, appRes, libOut, probe, null, null);
        // The TreeMap orders types alphabetically, which fixes the order in which pins are
        // numbered.
        Map<String, String> firstOfType = new TreeMap<>();
        for (String line : Files.readAllLines(probe.resolve("R.txt"))) {
            String[] p = line.split(" ");
            // R.txt lines read "int <type> <name> <value>". int[] lines fail the first test, and
            // styleable ints are indexes, not ids. Only the first name seen for each type is kept.
            if (p[0].equals("int") && !p[1].equals("styleable")) firstOfType.putIfAbsent(p[1], p[2]);
        }
        // aapt v1 aborts ("First type is not attr!") unless type 0x01 is attr or empty: pin every type elsewhere
        Set<Integer> used = new HashSet<>();
        Set<String> pinnedTypes = new HashSet<>();
        // For id="0x7f030000" this records the type and type byte 3. It only matches when type
        // comes before id in the tag.
        Matcher pm = Pattern.compile("<public\\s+type=\"(\\w+)\"[^>]*id=\"0x7f([0-9a-fA-F]{2})").matcher(publicXml);
        while (pm.find()) {
            pinnedTypes.add(pm.group(1));
            used.add(Integer.parseInt(pm.group(2), 16));
        }
        StringBuilder pins = new StringBuilder("    <!-- type pins added by build/AndroidResources.java -->\n");
        // Numbering starts at 2, so type 0x01 is never handed out, and attr is pinned elsewhere
        // like any other type.
        int next = 2;
        for (Map.Entry<String, String> t : firstOfType.entrySet()) {
            if (pinnedTypes.contains(t.getKey())) continue;
            while (used.contains(next)) next++;
            used.add(next);
            // Each pin fixes only entry 0 of its type, for example 0x7f040000 when next is 4. aapt
            // then numbers the type's other entries from there.
            pins.append(String.format("    <public type=\"%s\" name=\"%s\" id=\"0x7f%02x0000\" />%n", t.getKey(), t.getValue(), next));
        }
        // The pins go in just before the closing tag of the user's public.xml, after any pins the
        // user wrote.
        Files.writeString(appRes.resolve("values/public.xml"), publicXml.replace("</resources>", pins + "</resources>"));

        Path gen = target.resolve("generated-sources/r");
        Path tmpGen = target.resolve("aapt-r");
        // tmpGen is emptied so the R.java read below can only come from this run.
        deleteTree(tmpGen);
        Files.createDirectories(tmpGen);
        Path rtxtDir = target.resolve("r-txt");
        Files.createDirectories(rtxtDir);
        // The final run writes R.txt to r-txt, Java to aapt-r, and the packaged resources to
        // app.ap_, which the test config refers to.
        aapt(manifest, appRes, libOut, rtxtDir, tmpGen, target.resolve("app.ap_"));

        Set<Path> written = new HashSet<>();
        // The path follows the package folders that aapt's -m option creates under -J.
        String appR = Files.readString(tmpGen.resolve(APP_PACKAGE.replace('.', '/') + "/R.java"));
        written.add(write(gen, APP_PACKAGE, appR));
        for (String pkg : R_COPIES) {
            // The package is quoted so its dots match literally. Only the first package
            // declaration is replaced.
            written.add(write(gen, pkg, appR.replaceFirst("package " + Pattern.quote(APP_PACKAGE) + ";", "package " + pkg + ";")));
        }
        libraryRs(libs, rtxtDir.resolve("R.txt"), gen, written);
        // drop R files of libraries that left the build
        try (Stream<Path> s = Files.walk(gen)) {
            // Any file under gen not written in this run is deleted, for example the R of a
            // library that was removed from the aars.
            for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) if (!written.contains(p)) Files.delete(p);
        }
    }

    static void aapt(Path manifest, Path appRes, List<Path> libRes, Path symbols, Path gen, Path apk) throws Exception {
        // aapt takes the first match among the -S folders, so app resources override library ones,
        // and libraries follow unpack order.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", manifest.toString(), "-I", FRAMEWORK, "-S", appRes.toString()));
        for (Path p : libRes) cmd.addAll(List.of("-S", p.toString()));
        cmd.addAll(List.of("--output-text-symbols", symbols.toString()));
        if (gen != null) cmd.addAll(List.of("-J", gen.toString()));
        else cmd.addAll(List.of("-J", symbols.toString()));
        if (apk != null) {
            cmd.addAll(List.of("-F", apk.toString()));
            // Assets are packaged only into the apk run.
            if (Files.isDirectory(Paths.get("src/main/assets"))) cmd.addAll(List.of("-A", "src/main/assets"));
        }
        // stderr is merged into stdout, and the output is read fully before waitFor, so it can be
        // printed on failure and a full pipe never stalls aapt.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            System.err.println(out);
            throw new IllegalStateException("aapt failed (exit " + p.exitValue() + ")");
        }
    }

    static void collectMacros(Path res, Map<String, String> macros) throws IOException {
        try (Stream<Path> s = Files.walk(res)) {
            // Only .xml files whose parent folder name starts with "values" are scanned, including
            // qualified ones such as values-night.
            for (Path p : s.filter(x -> x.getParent().getFileName().toString().startsWith("values")
                    && x.toString().endsWith(".xml")).collect(Collectors.toList())) {
                Matcher m = MACRO.matcher(Files.readString(p));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }
    }

    static String inlineMacros(String s, Map<String, String> macros) {
        for (int i = 0; i < 5 && s.contains("@macro/"); i++) {
            Matcher m = MACRO_REF.matcher(s);
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                String v = macros.get(m.group(1));
                if (v == null) throw new IllegalStateException("unknown macro " + m.group());
                m.appendReplacement(sb, Matcher.quoteReplacement(v));
            }
            s = m.appendTail(sb).toString();
        }
        return s;
    }

    /** Copies a res/ folder, rewriting what aapt v1 (Android 10 tools) cannot read. */
    static void rewriteRes(Path res, Path out, Map<String, String> macros) throws IOException {
        // A missing res folder produces no output folder at all.
        if (!Files.isDirectory(res)) return;
        List<Path> dirs;
        try (Stream<Path> s = Files.list(res)) {
            dirs = s.filter(Files::isDirectory).collect(Collectors.toList());
        }
        for (Path dir : dirs) {
            String dn = dir.getFileName().toString();
            Matcher v = VERSION_QUALIFIER.matcher(dn);
            // For example, values-v31 is skipped, while values-v29 and drawable-v21 are copied.
            if (v.find() && Integer.parseInt(v.group(1)) >= 30) continue; // they use API 31+ framework names
            Path od = out.resolve(dn);
            Files.createDirectories(od);
            boolean values = dn.startsWith("values");
            List<Path> files;
            try (Stream<Path> s = Files.list(dir)) {
                files = s.filter(Files::isRegularFile).collect(Collectors.toList());
            }
            for (Path f : files) {
                Path of = od.resolve(f.getFileName().toString());
                // Non-XML files, such as PNGs, are copied byte for byte.
                if (!f.toString().endsWith(".xml")) {
                    Files.copy(f, of, StandardCopyOption.REPLACE_EXISTING);
                    continue;
                }
                String s = Files.readString(f);
                if (values) {
                    // Macro definitions are removed here, and references to them are inlined
                    // below.
                    s = MACRO.matcher(s).replaceAll("");
                    // Both <id name="x"/> and <id name="x"></id> become <item type="id"
                    // name="x"/>.
                    s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)", "<item type=\"id\" name=\"$1\"/>");
                    // This removes format from android: attr declarations where name comes first;
                    // the next line handles format written before name.
                    s = s.replaceAll("(<attr\\b[^>]*?name=\"android:[^\"]*\"[^>]*?)\\s+format=\"[^\"]*\"", "$1");
                    s = s.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+name=\"android:", "<attr name=\"android:");
                    // android:lStar is dropped both as a declared attr and as a style item.
                    s = s.replaceAll("<attr\\s+name=\"android:lStar\"[^>]*/>", "");
                    s = s.replaceAll("<item\\s+name=\"android:lStar\"[^>]*>[^<]*</item>", "");
                    // A % dimen becomes a fraction item: <dimen name="w">50%</dimen> becomes <item
                    // type="dimen" format="fraction" name="w">50%</item>.
                    s = s.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>([^<]*%)</dimen>",
                            "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
                } else {
                    // Only references right after a quote are changed. "@id/x" becomes "@+id/x",
                    // so aapt creates ids that no values file declares.
                    s = s.replace("\"@id/", "\"@+id/");
                    s = s.replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
                }
                // Inlining runs after the rewrites and applies to values and non-values XML alike.
                s = inlineMacros(s, macros);
                Files.writeString(of, s);
            }
        }
    }

    // ---- R classes --------------------------------------------------------------------------------------

    static Path write(Path gen, String pkg, String src) throws IOException {
        // The returned path is recorded by callers so the stale-file sweep in runAapt keeps it.
        Path p = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        writeIfChanged(p, src);
        return p;
    }

    /** Each library's R with only its own symbols, at the ids the app's aapt run gave them. */
    static void libraryRs(List<Path> libs, Path appRtxt, Path gen, Set<Path> written) throws Exception {
        // The key is type and name: "int color accent 0x7f050001" maps "color accent" to
        // "0x7f050001".
        Map<String, String> ids = new HashMap<>();
        for (String line : Files.readAllLines(appRtxt)) {
            // The limit of 4 keeps an int[] value such as "{ 0x1, 0x2 }" whole in p[3].
            String[] p = line.split(" ", 4);
            if (p[0].equals("int")) ids.put(p[1] + " " + p[2], p[3]);
        }
        // package -> type -> name -> value (ints) ; styleable attributes kept separately
        Map<String, Map<String, TreeMap<String, String>>> byPkg = new TreeMap<>();
        Map<String, Map<String, TreeMap<String, String>>> styleAttrs = new TreeMap<>();
        int missing = 0;
        for (Path lib : libs) {
            Path rtxt = lib.resolve("R.txt");
            Path man = lib.resolve("AndroidManifest.xml");
            // A library is skipped without an R.txt, with an empty one, or without a manifest.
            if (!Files.exists(rtxt) || Files.size(rtxt) == 0 || !Files.exists(man)) continue;
            // The package is taken from the first package="..." text in the manifest.
            Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(man));
            if (!pm.find()) continue;
            String pkg = pm.group(1);
            if (COMMITTED_R.contains(pkg) || pkg.equals(APP_PACKAGE)) continue;
            Map<String, TreeMap<String, String>> types = byPkg.computeIfAbsent(pkg, k -> new TreeMap<>());
            Map<String, TreeMap<String, String>> sa = styleAttrs.computeIfAbsent(pkg, k -> new TreeMap<>());
            Map<String, String> arrays = new HashMap<>();
            List<String[]> idx = new ArrayList<>();
            for (String line : Files.readAllLines(rtxt)) {
                String[] p = line.split(" ", 4);
                // Lines with fewer than four fields are ignored.
                if (p.length < 4) continue;
                if (p[0].equals("int[]")) {
                    arrays.put(p[2], p[3]);
                } else if (p[1].equals("styleable")) {
                    // Styleable index lines wait until all of this library's arrays are known.
                    idx.add(p);
                } else {
                    // Each symbol takes the id that the app's aapt run assigned. A symbol absent
                    // from that table gets 0 and is counted.
                    String v = ids.get(p[1] + " " + p[2]);
                    if (v == null) {
                        v = "0";
                        missing++;
                    }
                    types.computeIfAbsent(p[1], k -> new TreeMap<>()).put(p[2], v);
                }
            }
            // styleable S_attr index -> attr id (framework ids as given, app attrs from the app's table)
            for (String[] p : idx) {
                String name = p[2];
                String style = null;
                // The longest array name wins. With arrays Foo and Foo_Bar, the entry Foo_Bar_baz
                // resolves to style Foo_Bar and attr baz.
                for (String s : arrays.keySet()) {
                    if (name.startsWith(s + "_") && (style == null || s.length() > style.length())) style = s;
                }
                if (style == null) continue;
                String attr = name.substring(style.length() + 1);
                // "{ 0x1, 0x2 }" becomes ["0x1", "0x2"], the ids from the library's own array.
                String[] given = arrays.get(style).replaceAll("[{}\\s]", "").split(",");
                int i = Integer.parseInt(p[3].trim());
                String id;
                // android_ attributes keep the library's framework id at that index. Other
                // attributes take the app's attr id, or 0.
                if (attr.startsWith("android_")) id = given[i];
                else id = ids.getOrDefault("attr " + attr, "0");
                sa.computeIfAbsent(style, k -> new TreeMap<>()).put(attr, id);
            }
            // Every array gets an entry, so a styleable with no index lines still yields an empty
            // int[].
            for (String s : arrays.keySet()) sa.computeIfAbsent(s, k -> new TreeMap<>());
        }
        for (String pkg : byPkg.keySet()) {
            StringBuilder sb = new StringBuilder("/* Generated by build/AndroidResources.java from the library's R.txt. */\n");
            sb.append("package ").append(pkg).append(";\n\npublic final class R {\n");
            for (Map.Entry<String, TreeMap<String, String>> t : byPkg.get(pkg).entrySet()) {
                sb.append("  public static final class ").append(t.getKey()).append(" {\n");
                for (Map.Entry<String, String> e : t.getValue().entrySet()) {
                    sb.append("    public static final int ").append(e.getKey()).append(" = ").append(e.getValue()).append(";\n");
                }
                sb.append("  }\n");
            }
            Map<String, TreeMap<String, String>> sa = styleAttrs.get(pkg);
            if (!sa.isEmpty()) {
                sb.append("  public static final class styleable {\n");
                for (Map.Entry<String, TreeMap<String, String>> s : sa.entrySet()) {
                    List<Map.Entry<String, String>> attrs = new ArrayList<>(s.getValue().entrySet());
                    // Long.decode reads both "0x..." and "0", so ids sort numerically, and a
                    // missing id of 0 sorts first.
                    attrs.sort(Comparator.comparingLong(e -> Long.decode(e.getValue())));
                    sb.append("    public static final int[] ").append(s.getKey()).append(" = { ")
                            .append(attrs.stream().map(Map.Entry::getValue).collect(Collectors.joining(", "))).append(" };\n");
                    // Indexes are regenerated from the sorted position, not copied from the
                    // library: ids 0x10 and 0x7f02 get indexes 0 and 1.
                    for (int i = 0; i < attrs.size(); i++) {
                        sb.append("    public static final int ").append(s.getKey()).append('_').append(attrs.get(i).getKey())
                                .append(" = ").append(i).append(";\n");
                    }
                }
                sb.append("  }\n");
            }
            sb.append("}\n");
            written.add(write(gen, pkg, sb.toString()));
        }
        // This only reports the count; symbols given 0 stay in the generated classes.
        if (missing > 0) System.out.println("[AndroidResources] " + missing + " library symbols not in the app's table (id 0)");
    }

    // ---- Robolectric ------------------------------------------------------------------------------------

    static void writeTestConfig(Path manifest) throws IOException {
        Path p = target.resolve("generated-test-resources/robolectric/com/android/tools/test_config.properties");
        // The assets path is written whether or not src/main/assets exists.
        String assets = Paths.get("src/main/assets").toAbsolutePath().toString();
        // The keys point at the merged manifest, the assets, the resource apk from runAapt, and
        // the app package.
        writeIfChanged(p, "android_merged_manifest=" + manifest + "\n"
                + "android_merged_assets=" + assets + "\n"
                + "android_resource_apk=" + target.resolve("app.ap_") + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    // ---- files ------------------------------------------------------------------------------------------

    static void writeIfChanged(Path p, String s) throws IOException {
        // Identical content leaves the file and its modification time untouched, so
        // timestamp-based steps see no change.
        if (Files.exists(p) && Files.readString(p).equals(s)) return;
        Files.createDirectories(p.getParent());
        Files.writeString(p, s);
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order deletes children before their parents. A missing path is a no-op.
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }
}
