/*
 * Reads the jar named by the first argument entry by entry and writes each .class entry under the
 * folder named by the second argument, at the entry's own path. Each class is rewritten so
 * references to the four listed support classes use their androidx names. Other entries are
 * dropped, and existing files are overwritten.
 */
import java.io.*;
import java.nio.file.*;
import java.util.Map;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

/** Copies the classes of a jar into a folder, mapping the support Fragment classes to androidx. */
public class Jetify {
    public static void main(String[] args) throws IOException {
        String from = "android/support/v4/app/", to = "androidx/fragment/app/";
        Map<String, String> map = Map.of(from + "Fragment", to + "Fragment",
                from + "FragmentActivity", to + "FragmentActivity",
                from + "FragmentManager", to + "FragmentManager",
                from + "FragmentTransaction", to + "FragmentTransaction");
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (!e.getName().endsWith(".class")) continue;
                ClassWriter writer = new ClassWriter(0);
                // readAllBytes on a ZipInputStream stops at the end of the current entry, so each
                // class is read on its own.
                new ClassReader(in.readAllBytes()).accept(new ClassRemapper(writer, new SimpleRemapper(map)), 0);
                Path out = Paths.get(args[1], e.getName());
                Files.createDirectories(out.getParent());
                Files.write(out, writer.toByteArray());
            }
        }
    }
}
