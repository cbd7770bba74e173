/*
 * Prepares Android library archives and resources for a plain Java build. main unpacks each .aar
 * under target/aars and target/aars-test into its own work directory and copies its jars' contents
 * into the matching classes directory. It patches the library's XML through rewriteForAapt1 and
 * records its R.txt under the manifest package. When isStale reports the app's resources as
 * changed, aapt runs once over the app and library res directories. writeLibraryRClasses then
 * reads the merged R.txt that aapt wrote and gives each library package an R source that uses the
 * final ids.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by exec-maven-plugin in generate-sources, in place of the Android Gradle plugin:
 * unpacks the AARs that dependency:copy put in target/aars (and target/aars-test), puts their
 * classes into target/classes (target/test-classes), runs aapt over the app's res and the AARs'
 * res, and writes an R class for the app and for each library package.
 *
 * Usage: java tools/AarTool.java PROJECT_DIR
 */
public class AarTool {
    /**
     * A library whose manifest package equals this value gets no R from writeLibraryRClasses.
     */
    static final String APP_PACKAGE = "com.studio.lucplayclb";

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]);
        Path target = base.resolve("target");
        Path work = target.resolve("aar");
        Path gen = target.resolve("generated-sources/r");
        List<Path> resDirs = new ArrayList<>();
        Map<String, Path> libraryRTxts = new HashMap<>();
        for (String kind : new String[] {"aars", "aars-test"}) {
            Path classes = target.resolve(kind.equals("aars") ? "classes" : "test-classes");
            for (Path aar : list(target.resolve(kind), ".aar")) {
                // Each archive gets its own work directory, named after the file name with ".aar"
                // removed.
                Path out = work.resolve(aar.getFileName().toString().replace(".aar", ""));
                // The .done marker is created only after unpacking and patching finish. A run that
                // failed partway unpacks again next time, while finished archives are skipped.
                // Collecting res and R.txt below still happens on every run.
                if (!Files.exists(out.resolve(".done"))) {
                    unzip(Files.newInputStream(aar), out);
                    List<Path> jars = list(out.resolve("libs"), ".jar");
                    // classes.jar is appended after the sorted libs jars. Because copies replace
                    // existing files, its entries win over a libs jar that has the same path.
                    jars.add(out.resolve("classes.jar"));
                    for (Path jar : jars) if (Files.exists(jar)) unzip(Files.newInputStream(jar), classes);
                    if (Files.isDirectory(out.resolve("res"))) rewriteForAapt1(out.resolve("res"));
                    Files.createFile(out.resolve(".done"));
                }
                // An empty suffix matches every entry, so this adds only non-empty res
                // directories, and only from main-scope archives. Test archives still contribute
                // their R.txt below.
                if (kind.equals("aars") && !list(out.resolve("res"), "").isEmpty()) resDirs.add(out.resolve("res"));
                Path rTxt = out.resolve("R.txt");
                if (Files.exists(rTxt) && Files.size(rTxt) > 0) {
                    // An empty R.txt is ignored. If two archives share a manifest package, the
                    // later one in sorted order replaces the earlier.
                    libraryRTxts.put(manifestPackage(out.resolve("AndroidManifest.xml")), rTxt);
                }
            }
        }
        Path symbols = target.resolve("r/R.txt");
        // aapt, and with it the regeneration of library R classes, runs only when isStale reports
        // a change.
        if (isStale(base, target.resolve("resources.apk"))) {
            Files.createDirectories(gen);
            Files.createDirectories(symbols.getParent());
            // The app's res directory comes first and library res directories follow.
            // --auto-add-overlay lets those later directories add resources the app lacks. -m
            // creates package directories under the generated-sources root, and the text symbols
            // land in target/r/R.txt.
            List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                    "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                    "-I", "/usr/share/android-framework-res/framework-res.apk", "-J", gen.toString(),
                    "--output-text-symbols", symbols.getParent().toString(),
                    "-F", target.resolve("resources.apk").toString(), "-S", base.resolve("src/main/res").toString()));
            for (Path res : resDirs) {
                cmd.add("-S");
                cmd.add(res.toString());
            }
            Process aapt = new ProcessBuilder(cmd).inheritIO().start();
            // inheritIO shows aapt's output in the build log, and a non-zero exit stops the build
            // before any R class is written.
            if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");
            writeLibraryRClasses(symbols, libraryRTxts, gen);
        }
    }

    /** Rewrites resources written for aapt2 into forms that Debian's aapt (aapt1) accepts. */
    static void rewriteForAapt1(Path res) throws IOException {
        try (Stream<Path> files = Files.walk(res)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList())) {
                String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
                String fixed;
                if (file.getParent().getFileName().toString().startsWith("values")) {
                    // For example, <id name="foo"/> becomes <item type="id" name="foo"/>.
                    fixed = text.replaceAll("<id name=\"([^\"]*)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                    // (?s) lets a match span lines, and the lazy .*? keeps each declare-styleable
                    // block a separate match.
                    Matcher styleable = Pattern.compile("(?s)<declare-styleable.*?</declare-styleable>").matcher(fixed);
                    StringBuffer sb = new StringBuffer();
                    while (styleable.find()) {
                        // Inside styleables only, a format attribute on an android: attr is
                        // dropped, whether it comes before or after name.
                        String block = styleable.group().replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:")
                                .replaceAll("(<attr name=\"android:[^\"]*\")\\s+format=\"[^\"]*\"", "$1");
                        // quoteReplacement keeps any $ or \ in the block literal instead of
                        // reading it as a group reference.
                        styleable.appendReplacement(sb, Matcher.quoteReplacement(block));
                    }
                    fixed = styleable.appendTail(sb).toString();
                } else {
                    // In layouts and other non-values files, each "@id/ reference becomes "@+id/,
                    // so the id is declared where it is used.
                    fixed = text.replace("\"@id/", "\"@+id/");
                }
                // Unchanged files are not rewritten, so their modification times stay as they
                // were.
                if (!fixed.equals(text)) Files.write(file, fixed.getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** Writes, for each library package, an R holding its own R.txt symbols with the merged values. */
    static void writeLibraryRClasses(Path symbols, Map<String, Path> libraryRTxts, Path gen) throws IOException {
        Map<String, String> merged = new HashMap<>();
        for (String line : Files.readAllLines(symbols)) {
            // R.txt lines have the form type class name value, for example "int id title
            // 0x7f0a0001". The key becomes "id title".
            String[] p = line.split(" ", 4);
            merged.put(p[1] + " " + p[2], p[3]);
        }
        for (Map.Entry<String, Path> lib : libraryRTxts.entrySet()) {
            if (lib.getKey().equals(APP_PACKAGE)) continue;
            // The TreeMap writes the inner classes in name order. Symbols inside each class keep
            // their R.txt order.
            Map<String, StringBuilder> classes = new java.util.TreeMap<>();
            for (String line : Files.readAllLines(lib.getValue())) {
                String[] p = line.split(" ", 4);
                if (p.length < 4) continue;
                // A symbol the merged table lacks gets 0, or "{ }" for int[]. A styleable array
                // takes the merged text unchanged, such as "{ 0x7f040001, 0x7f040002 }".
                String value = merged.getOrDefault(p[1] + " " + p[2], p[0].equals("int[]") ? "{ }" : "0");
                classes.computeIfAbsent(p[1], k -> new StringBuilder())
                        .append("    public static ").append(p[0]).append(' ').append(p[2]).append(" = ")
                        .append(value).append(";\n");
            }
            StringBuilder src = new StringBuilder("package " + lib.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, StringBuilder> c : classes.entrySet()) {
                src.append("  public static final class ").append(c.getKey()).append(" {\n").append(c.getValue()).append("  }\n");
            }
            Path file = gen.resolve(lib.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.write(file, src.append("}\n").toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** True when the apk is missing or older than the manifest or any file of the app's res. */
    static boolean isStale(Path base, Path apk) throws IOException {
        if (!Files.exists(apk)) return true;
        long built = Files.getLastModifiedTime(apk).toMillis();
        try (Stream<Path> files = Stream.concat(Files.walk(base.resolve("src/main/res")),
                Stream.of(base.resolve("src/main/AndroidManifest.xml")))) {
            // File.lastModified gives 0 for a missing file, so a missing manifest never counts as
            // newer.
            return files.anyMatch(f -> f.toFile().lastModified() > built);
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        // The first package="..." in the text is used, and no XML parsing is done.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8));
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }

    static List<Path> list(Path dir, String suffix) throws IOException {
        if (!Files.isDirectory(dir)) return new ArrayList<>();
        try (Stream<Path> files = Files.list(dir)) {
            // The results are sorted by path, so unpacking order and overwrite precedence are the
            // same on every run.
            return files.filter(f -> f.toString().endsWith(suffix)).sorted().collect(Collectors.toList());
        }
    }

    static void unzip(InputStream in, Path dest) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                Path out = dest.resolve(e.getName()).normalize();
                // An entry whose normalized path falls outside dest, for example one starting with
                // "../", is skipped.
                if (!out.startsWith(dest)) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    // Files.copy reads only up to the end of the current entry. An existing file,
                    // such as a class already present in the classes directory, is replaced.
                    Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
