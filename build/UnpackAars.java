/*
 * Walks each source folder for files ending in .aar and copies the .class entries of each
 * archive's inner classes.jar into the paired target folder, keeping each entry's package path;
 * main pairs the arguments and unpack handles one archive.
 */
import java.io.*;
import java.nio.file.*;
import java.util.zip.*;

/**
 * Maven puts no AAR on a class path: this unzips each AAR's classes.jar into a classes folder.
 * Arguments come in pairs: a folder searched for *.aar, and the folder the classes go to.
 */
public class UnpackAars {
    public static void main(String[] args) throws IOException {
        // Requiring i + 1 < args.length drops an unpaired last argument, so three arguments make
        // one pair and the third is ignored.
        for (int i = 0; i + 1 < args.length; i += 2) {
            Path from = Paths.get(args[i]);
            Path to = Paths.get(args[i + 1]);
            if (!Files.isDirectory(from)) continue;
            try (var aars = Files.walk(from)) {
                // The cast turns the stream's iterator into an Iterable so the loop body may throw
                // the IOException from unpack, which a forEach lambda could not.
                for (Path aar : (Iterable<Path>) aars.filter(p -> p.toString().endsWith(".aar"))::iterator) {
                    unpack(aar, to);
                }
            }
        }
    }

    static void unpack(Path aar, Path to) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            ZipEntry classes = zip.getEntry("classes.jar");
            if (classes == null) return;
            // The inner jar is read as a stream straight out of the AAR, so nothing is extracted
            // to disk first.
            try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(classes))) {
                for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
                    if (e.isDirectory() || !e.getName().endsWith(".class")) continue;
                    Path out = to.resolve(e.getName()).normalize();
                    // An entry name such as ../x.class normalizes to a path outside the target
                    // folder and is skipped.
                    if (!out.startsWith(to)) continue;
                    Files.createDirectories(out.getParent());
                    // REPLACE_EXISTING lets a later AAR overwrite a class with the same path from
                    // an earlier one.
                    Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
