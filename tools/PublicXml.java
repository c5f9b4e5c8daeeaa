/*
 * Generates two Android values files: ids.xml declares every id that layouts or Java sources
 * reference but no resource defines, and public.xml pins each defined resource to the numeric
 * value read from R.java files in a fixed source directory. main first collects the defined names
 * per type from the resource roots and the id references from both roots, then takes readR's
 * type-to-name-to-value map and writes a public entry only for names present in both maps. readR
 * also recovers attr ids from the styleable arrays.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build step: keeps the first commit's resource ids.
 * Reads the excerpt of R in src/main/java/com/nornefen/R*.java, declares every id that the sources or
 * resources name, and pins each resource the project defines to the value that excerpt gives.
 * Usage: java tools/PublicXml.java OUT_VALUES_DIR RES_DIR... -- SOURCE_DIR...
 */
public class PublicXml {
    static final Pattern CLASS = Pattern.compile("class\\s+(\\w+)");
    /**
     * Matches a name assigned a hex or decimal literal and ended by a comma or semicolon, so
     * "title = 0x7f0a0001;" yields title and 0x7f0a0001.
     */
    static final Pattern CONST = Pattern.compile("(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*[,;]");
    /**
     * Matches an int array initializer, with or without "new int[]", capturing its name and
     * everything up to the first closing brace.
     */
    static final Pattern ARRAY = Pattern.compile("(\\w+)\\s*=\\s*(?:new\\s+int\\s*\\[\\s*\\]\\s*)?\\{([^}]*)\\}");
    static final Pattern VALUE = Pattern.compile("<(string-array|integer-array|string|color|dimen|style|integer|bool|array|attr|item|plurals|drawable|declare-styleable)\\b([^>]*)>");
    static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]+)\"");
    static final Pattern TYPE = Pattern.compile("\\btype=\"([^\"]+)\"");

    public static void main(String[] args) throws IOException {
        Path out = Paths.get(args[0]);
        List<Path> res = new ArrayList<>(), sources = new ArrayList<>();
        // Arguments after "--" are source roots and those before it are resource roots; an
        // argument that is not a directory is skipped without a warning.
        boolean src = false;
        for (int i = 1; i < args.length; i++) {
            if (args[i].equals("--")) src = true;
            else if (Files.isDirectory(Paths.get(args[i]))) (src ? sources : res).add(Paths.get(args[i]));
        }
        Map<String, Map<String, Long>> given = readR(Paths.get("src/main/java/com/nornefen"));
        Map<String, Set<String>> defined = new TreeMap<>();
        Set<String> ids = new TreeSet<>();
        // The lookbehind rejects a reference preceded by a word character, a dot or a colon, so
        // android.R.id.x is not collected, while both R.id.foo and @+id/foo yield foo.
        Pattern idRef = Pattern.compile("(?<![\\w.:])(?:R\\.id\\.|@\\+?id/)(\\w+)");
        for (Path dir : res) {
            try (Stream<Path> files = Files.walk(dir)) {
                for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                    // The type is the folder name before its first qualifier, so layout-land gives
                    // layout and values-v21 gives values.
                    String folder = f.getParent().getFileName().toString().split("-")[0];
                    // Strips the extension together with a nine-patch's .9, so foo.9.png gives
                    // foo.
                    String name = f.getFileName().toString().replaceFirst("(\\.9)?\\.[^.]+$", "");
                    if (!folder.equals("values")) {
                        defined.computeIfAbsent(folder, k -> new TreeSet<>()).add(name);
                        if (f.toString().endsWith(".xml")) collect(idRef, read(f), ids);
                        continue;
                    }
                    Matcher m = VALUE.matcher(read(f));
                    while (m.find()) {
                        Matcher n = NAME.matcher(m.group(2)), t = TYPE.matcher(m.group(2));
                        // Skips entries that have no name and entries whose names carry the
                        // android: prefix.
                        if (!n.find() || n.group(1).startsWith("android:")) continue;
                        String type = m.group(1);
                        // An item element counts only through its type attribute, so item
                        // type="id" name="x" lands under id.
                        if (type.equals("item")) {
                            if (!t.find()) continue;
                            type = t.group(1);
                        }
                        // string-array and integer-array fold into array; styleables are skipped
                        // here because their attrs reach public.xml through readR.
                        if (type.endsWith("-array")) type = "array";
                        if (type.equals("declare-styleable")) continue;
                        defined.computeIfAbsent(type, k -> new TreeSet<>()).add(n.group(1));
                    }
                }
            }
        }
        for (Path dir : sources) {
            try (Stream<Path> files = Files.walk(dir)) {
                for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
                    // R files are skipped so their own constants are not counted as references.
                    if (!f.getFileName().toString().matches("R(\\.\\d)?\\.java")) collect(idRef, read(f), ids);
                }
            }
        }
        // Ids a resource already defines need no declaration, and the remaining ids are then added
        // to id so public.xml can pin them too.
        ids.removeAll(defined.getOrDefault("id", Set.of()));
        StringBuilder idXml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : ids) idXml.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
        defined.computeIfAbsent("id", k -> new TreeSet<>()).addAll(ids);

        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (Map.Entry<String, Map<String, Long>> type : given.entrySet()) {
            Set<String> names = defined.getOrDefault(type.getKey(), Set.of());
            for (Map.Entry<String, Long> e : type.getValue().entrySet()) {
                // A value from R is written only if the project still defines that name; a defined
                // name that R lacks gets no entry.
                if (names.contains(e.getKey())) {
                    // %08x pads to eight hex digits, so 2131361793 is written as 0x7f0a0001.
                    pub.append(String.format("    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type.getKey(), e.getKey(), e.getValue()));
                }
            }
        }
        Files.createDirectories(out);
        Files.writeString(out.resolve("ids.xml"), idXml.append("</resources>\n"));
        Files.writeString(out.resolve("public.xml"), pub.append("</resources>\n"));
    }

    /** type -> name -> id; the attrs that only the styleable arrays show are added to attr. */
    static Map<String, Map<String, Long>> readR(Path dir) throws IOException {
        Map<String, Map<String, Long>> given = new TreeMap<>();
        Map<String, long[]> arrays = new TreeMap<>();
        Map<String, Integer> indexes = new TreeMap<>();
        try (Stream<Path> files = Files.list(dir)) {
            for (Path f : (Iterable<Path>) files.filter(p -> p.getFileName().toString().matches("R(\\.\\d)?\\.java"))::iterator) {
                // Line comments are removed first so that commented-out constants or class words
                // are not matched.
                String text = read(f).replaceAll("//[^\n]*", "");
                List<int[]> classes = new ArrayList<>();
                Matcher c = CLASS.matcher(text);
                List<String> names = new ArrayList<>();
                while (c.find()) {
                    classes.add(new int[] {c.start()});
                    names.add(c.group(1));
                }
                Matcher a = ARRAY.matcher(text);
                while (a.find()) {
                    String[] parts = a.group(2).trim().split("[\\s,]+");
                    long[] values = new long[parts.length];
                    // Any entry that is not a numeric literal becomes 0, so it can never pass the
                    // app-range check later.
                    for (int i = 0; i < parts.length; i++) values[i] = parts[i].matches("0x[0-9a-fA-F]+|\\d+") ? Long.decode(parts[i]) : 0;
                    arrays.put(a.group(1), values);
                }
                // Array initializers are erased before constants are scanned so their elements are
                // not read as constants; class positions are then found again in the shortened
                // text.
                String flat = ARRAY.matcher(text).replaceAll("");
                Matcher k = CONST.matcher(flat);
                classes.clear();
                names.clear();
                c = CLASS.matcher(flat);
                while (c.find()) {
                    classes.add(new int[] {c.start()});
                    names.add(c.group(1));
                }
                while (k.find()) {
                    String type = null;
                    // A constant belongs to the last class declared before it, so one that follows
                    // "class string" goes under string; constants that come before any class are
                    // skipped.
                    for (int i = 0; i < classes.size(); i++) if (classes.get(i)[0] < k.start()) type = names.get(i);
                    if (type == null) continue;
                    // Styleable constants are indexes into an array rather than ids, so they are
                    // kept apart.
                    if (type.equals("styleable")) indexes.put(k.group(1), Integer.decode(k.group(2)));
                    else given.computeIfAbsent(type, t -> new TreeMap<>()).put(k.group(1), Long.decode(k.group(2)));
                }
            }
        }
        Map<String, Long> attrs = given.computeIfAbsent("attr", t -> new TreeMap<>());
        for (Map.Entry<String, Integer> e : indexes.entrySet()) {
            String styleable = null;
            for (String s : arrays.keySet()) {
                // The longest array name that prefixes the index name wins, so Foo_Bar_baz picks
                // Foo_Bar over Foo and leaves baz as the attr name.
                if (e.getKey().startsWith(s + "_") && (styleable == null || s.length() > styleable.length())) styleable = s;
            }
            if (styleable == null) continue;
            long[] values = arrays.get(styleable);
            int index = e.getValue();
            // Only values of 0x7f000000 and above are taken, and putIfAbsent keeps any value
            // already read from the attr class itself.
            if (index < values.length && values[index] >= 0x7f000000L) {
                attrs.putIfAbsent(e.getKey().substring(styleable.length() + 1), values[index]);
            }
        }
        return given;
    }

    static void collect(Pattern p, String text, Set<String> into) {
        Matcher m = p.matcher(text);
        while (m.find()) into.add(m.group(1));
    }

    static String read(Path f) throws IOException {
        return new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
    }
}
