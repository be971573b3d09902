/*
 * Build step, run by maven-antrun-plugin before the sources compile. Maven puts no AAR on a class
 * path, so this takes the AARs that maven-dependency-plugin copied into target/aar: it jetifies
 * the ones still built on the old support library (aar/support), unpacks every AAR, puts the
 * classes of its classes.jar and libs/*.jar where javac and the tests find them (target/classes,
 * or target/test-classes for test-scope AARs), and runs Debian's aapt over src/main/res and every
 * AAR's res/ to write the R classes and the resources file that Robolectric loads.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AndroidLibraries {

    private static final String FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk";
    /** The first commit holds androidx.cardview.R itself, so aapt must not write it. */
    private static final String OWN_R_PACKAGE = "androidx.cardview";

    public static void main(String[] args) throws Exception {
        File target = new File(args[0]);
        File aars = new File(target, "aar");

        Processor jetifier = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null);
        for (File aar : list(new File(aars, "support"))) {
            jetifier.transform2(Set.of(new FileMapping(aar, new File(aars, "main/" + aar.getName()))), true, false);
        }

        List<String> aapt = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res", "-I", FRAMEWORK_RES,
                "-J", new File(target, "generated-sources/r").getPath(),
                "-F", new File(target, "resources.ap_").getPath()));
        Set<String> packages = new LinkedHashSet<>();
        Pattern packagePattern = Pattern.compile("package=\"([^\"]+)\"");
        for (String scope : new String[] {"main", "test"}) {
            File classes = new File(target, scope.equals("main") ? "classes" : "test-classes");
            for (File aar : list(new File(aars, scope))) {
                File dir = new File(aars, "unpacked/" + aar.getName());
                unzip(aar, dir);
                List<File> jars = new ArrayList<>(list(new File(dir, "libs")));
                jars.add(new File(dir, "classes.jar"));
                for (File jar : jars) {
                    if (jar.isFile()) unzip(jar, classes);
                }
                if (new File(dir, "res").isDirectory()) {
                    aapt.addAll(Arrays.asList("-S", new File(dir, "res").getPath()));
                }
                Matcher m = packagePattern.matcher(Files.readString(new File(dir, "AndroidManifest.xml").toPath()));
                if (m.find() && !m.group(1).equals(OWN_R_PACKAGE)) packages.add(m.group(1));
            }
        }
        new File(target, "generated-sources/r").mkdirs();
        aapt.addAll(Arrays.asList("--extra-packages", String.join(":", packages)));
        int exit = new ProcessBuilder(aapt).inheritIO().start().waitFor();
        if (exit != 0) throw new IllegalStateException("aapt failed with exit code " + exit);
    }

    private static List<File> list(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return new ArrayList<>();
        Arrays.sort(files);
        return Arrays.asList(files);
    }

    private static void unzip(File zip, File dest) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip.toPath()))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File out = new File(dest, entry.getName());
                if (entry.isDirectory()) continue;
                out.getParentFile().mkdirs();
                Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
