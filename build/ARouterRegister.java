import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

/**
 * The build step that the arouter-register Gradle plugin does in an Android build: LogisticsCenter.loadRouterMap
 * is rewritten to register (by class name) every ARouter$$Root$$*, ARouter$$Providers$$* and
 * ARouter$$Interceptors$$* table found in the class folders, so ARouter.init loads them with no dex scan.
 * Usage: java -cp asm.jar:asm-commons.jar:asm-tree.jar build/ARouterRegister.java OUT_DIR CLASS_DIR...
 * LogisticsCenter.class is read from the first CLASS_DIR that holds it; the rewritten class goes to OUT_DIR.
 * As the Android build's Jetifier does for an AndroidX app, the ARouter classes' references to the old support
 * library (ActivityCompat, ActivityOptionsCompat, Fragment, annotations) are pointed at AndroidX; the classes so
 * changed go to OUT_DIR too.
 */
public class ARouterRegister {
    /**
     * Internal (slash) name, used both as the class-file path under each folder and as the owner
     * in the emitted bytecode.
     */
    static final String CENTER = "com/alibaba/android/arouter/core/LogisticsCenter";
    static final String ROUTES = "com/alibaba/android/arouter/routes";
    static final String[] KINDS = {"ARouter$$Root$$", "ARouter$$Providers$$", "ARouter$$Interceptors$$"};
    static final Map<String, String> ANDROIDX = Map.of(
            "android/support/v4/app/ActivityCompat", "androidx/core/app/ActivityCompat",
            "android/support/v4/app/ActivityOptionsCompat", "androidx/core/app/ActivityOptionsCompat",
            "android/support/v4/app/Fragment", "androidx/fragment/app/Fragment",
            "android/support/annotation/NonNull", "androidx/annotation/NonNull",
            "android/support/annotation/Nullable", "androidx/annotation/Nullable",
            "android/support/annotation/RequiresApi", "androidx/annotation/RequiresApi");

    public static void main(String[] args) throws IOException {
        Path out = Paths.get(args[0]);
        Path center = null;
        // Sorted and deduplicated, so the register calls come in a stable order and a table found
        // in two folders is registered once.
        TreeSet<String> tables = new TreeSet<>();
        for (int i = 1; i < args.length; i++) {
            Path dir = Paths.get(args[i]);
            // The first folder that holds LogisticsCenter wins; copies in later folders are
            // ignored.
            if (center == null && Files.isRegularFile(dir.resolve(CENTER + ".class"))) {
                center = dir.resolve(CENTER + ".class");
            }
            Path routes = dir.resolve(ROUTES);
            if (!Files.isDirectory(routes)) {
                continue;
            }
            try (Stream<Path> files = Files.list(routes)) {
                files.map(f -> f.getFileName().toString()).forEach(name -> {
                    for (String kind : KINDS) {
                        // Example: "ARouter$$Root$$app.class" gives module "app" (6 is the length
                        // of ".class") and table
                        // "com.alibaba.android.arouter.routes.ARouter$$Root$$app".
                        String module = name.endsWith(".class") && name.startsWith(kind)
                                ? name.substring(kind.length(), name.length() - 6) : null;
                        // An empty module or one with "$" (a nested class such as
                        // ARouter$$Root$$app$1) is skipped; group tables match no kind.
                        if (module != null && !module.isEmpty() && !module.contains("$")) {
                            tables.add(ROUTES.replace('/', '.') + "." + name.substring(0, name.length() - 6));
                        }
                    }
                });
            }
        }
        if (center == null) {
            throw new IOException("no " + CENTER + ".class in the class folders");
        }
        // Runs only after the check above, so nothing is written to OUT_DIR when LogisticsCenter
        // is missing.
        jetify(out, args);
        ClassReader reader = new ClassReader(Files.readAllBytes(center));
        // COMPUTE_MAXS recomputes stack and locals for the new body; the body has no branches, so
        // it needs no frames.
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
            @Override
            public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] exceptions) {
                // The method header goes to the writer; the code of loadRouterMap comes only from
                // the calls below.
                MethodVisitor mv = super.visitMethod(access, name, desc, sig, exceptions);
                if (!"loadRouterMap".equals(name) || !"()V".equals(desc)) {
                    return mv;
                }
                // a new body: registerByPlugin = false; register("<table>"); ... return;
                mv.visitCode();
                mv.visitInsn(Opcodes.ICONST_0);
                mv.visitFieldInsn(Opcodes.PUTSTATIC, CENTER, "registerByPlugin", "Z");
                for (String table : tables) {
                    mv.visitLdcInsn(table);
                    mv.visitMethodInsn(Opcodes.INVOKESTATIC, CENTER, "register", "(Ljava/lang/String;)V", false);
                }
                mv.visitInsn(Opcodes.RETURN);
                // Placeholders; COMPUTE_MAXS fills in the real sizes, a stack of 1 here.
                mv.visitMaxs(0, 0);
                mv.visitEnd();
                // Null drops the reader's original instructions for this method.
                return null;
            }
        }, 0);
        // The output path mirrors the package path under OUT_DIR.
        Path target = out.resolve(CENTER + ".class");
        Files.createDirectories(target.getParent());
        Files.write(target, writer.toByteArray());
        System.out.println("ARouterRegister: " + tables.size() + " tables registered in " + target);
    }

    /** Points the ARouter classes' support-library references at AndroidX; writes the changed ones to out. */
    static void jetify(Path out, String[] args) throws IOException {
        // Keyed by path relative to its folder: as with LogisticsCenter, the first folder holding
        // a class wins.
        Set<String> seen = new HashSet<>();
        for (int i = 1; i < args.length; i++) {
            Path root = Paths.get(args[i]);
            Path dir = root.resolve("com/alibaba/android/arouter");
            if (!Files.isDirectory(dir)) {
                continue;
            }
            try (Stream<Path> files = Files.walk(dir)) {
                // The cast turns the stream into an Iterable, so the loop body may throw
                // IOException.
                for (Path f : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    String rel = root.relativize(f).toString();
                    if (!seen.add(rel)) {
                        continue;
                    }
                    boolean[] changed = {false};
                    // Flags 0: only names change, so sizes and frames are copied as read.
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(Files.readAllBytes(f)).accept(new ClassRemapper(writer, new Remapper(Opcodes.ASM9) {
                        @Override
                        public String map(String name) {
                            String to = ANDROIDX.get(name);
                            // Set as soon as any name has an entry in ANDROIDX.
                            changed[0] |= to != null;
                            return to;
                        }
                    }), 0);
                    // Classes with no support-library reference are not written; the originals
                    // stay where they are.
                    if (changed[0]) {
                        Files.createDirectories(out.resolve(rel).getParent());
                        Files.write(out.resolve(rel), writer.toByteArray());
                    }
                }
            }
        }
    }
}
