/*
 * Rewrites compiled classes in place under the directory given as the first argument. Each .class
 * file whose bytes contain android/support/ is read with ASM, passed through a ClassRemapper that
 * swaps prefixes by the MAP table, and written back; other files stay untouched. For
 * DesignUtil.class, a visitor between the remapper and the writer also replaces the body of
 * checkCoordinatorLayout with a bare return.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * Build step (run by android-resources.sh): rewrites the old support-library class names that an
 * unpacked AAR's classes still use (SmartRefreshLayout 2.x kernel) to their AndroidX names, as
 * Gradle's Jetifier does. The design library (CoordinatorLayout, AppBarLayout) is no dependency and
 * the app has no CoordinatorLayout, so the kernel's DesignUtil.checkCoordinatorLayout becomes a
 * no-op instead of failing to load. Usage: java -cp ASM Jetify.java DIR
 */
public class Jetify {
    /**
     * Entries are checked top to bottom and the first matching prefix wins, so a class entry must
     * come before its package's prefix: android/support/v4/view/ViewPager$OnPageChangeListener
     * becomes androidx/viewpager/widget/ViewPager$OnPageChangeListener, not androidx/core/view/.
     */
    static final String[][] MAP = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"},
        {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v4/content/", "androidx/core/content/"},
        {"android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"},
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
        {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
        {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
    };

    public static void main(String[] args) throws IOException {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                for (String[] m : MAP) {
                    if (name.startsWith(m[0])) return m[1] + name.substring(m[0].length());
                }
                return name;
            }
        };
        try (Stream<Path> files = Files.walk(Paths.get(args[0]))) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                byte[] bytes = Files.readAllBytes(p);
                // ISO-8859-1 turns each byte into one char, so the ASCII name is found as it sits
                // in the constant pool.
                if (!new String(bytes, StandardCharsets.ISO_8859_1).contains("android/support/")) continue;
                // With flag 0 the writer computes neither frames nor max sizes, so the replaced
                // method sets its own with visitMaxs.
                ClassWriter writer = new ClassWriter(0);
                ClassVisitor out = p.endsWith("DesignUtil.class") ? new ClassVisitor(Opcodes.ASM9, writer) {
                    @Override
                    public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] exceptions) {
                        MethodVisitor mv = super.visitMethod(access, name, desc, sig, exceptions);
                        if (!name.equals("checkCoordinatorLayout")) return mv;
                        mv.visitCode();
                        mv.visitInsn(Opcodes.RETURN);
                        mv.visitMaxs(0, 3);
                        mv.visitEnd();
                        // Returning null drops the original instructions the reader would send,
                        // leaving only the return written above.
                        return null;
                    }
                } : writer;
                // The remapper renames before the visitor above sees the class, so desc already
                // holds AndroidX names.
                new ClassReader(bytes).accept(new ClassRemapper(out, remapper), 0);
                Files.write(p, writer.toByteArray());
            }
        }
    }
}
