// Build step: adds the shrunk engine member names of weave/gdx-names.tsv to the real libGDX/Spine
// classes as public forwarders to the real members, and writes the changed classes to an output
// folder that stands first on the class path.
// Usage: java -cp asm.jar:asm-tree.jar weave/Weave.java TABLE OUTDIR JAR...
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.tree.*;

/**
 * Reads every .class entry from the jars named after the first two arguments into one map, then
 * walks the tab-separated table row by row. Each row gives an owner class, a real method with its
 * Java-style parameter list, and a new name. The row's owner is parsed once into a cached
 * ClassNode, the real method is resolved through find, and a public method under the new name is
 * appended that passes its arguments on to the real one. Every owner that is found is written back
 * with recomputed stack sizes, even if none of its rows added a method. Rows whose class or member
 * is not found are reported on stderr and skipped.
 */
public class Weave {
    public static void main(String[] args) throws IOException {
        Map<String, byte[]> classes = new HashMap<>();
        for (int i = 2; i < args.length; i++) {
            try (ZipFile zip = new ZipFile(args[i])) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    // putIfAbsent makes the first jar on the command line win when two jars hold
                    // the same class.
                    if (e.getName().endsWith(".class")) classes.putIfAbsent(e.getName(), zip.getInputStream(e).readAllBytes());
                }
            }
        }
        Map<String, ClassNode> woven = new TreeMap<>();
        int added = 0;
        for (String line : Files.readAllLines(Paths.get(args[0]))) {
            String[] c = line.split("\t", -1);
            // Skipping rows with fewer than five columns guarantees that c[3] exists below.
            if (c[0].equals("class") || c.length < 5) continue;
            String owner = c[0].replace('.', '/');
            // Caching the node means later rows for the same owner add to one node, which is
            // written once.
            ClassNode node = woven.computeIfAbsent(owner, o -> read(classes, o));
            if (node == null) { System.err.println("weave: no class " + c[0]); continue; }
            String params = paramsDescriptor(c[2]);
            MethodNode real = find(classes, node, c[1], params);
            if (real == null) { System.err.println("weave: no member " + c[0] + "." + c[1] + "(" + c[2] + ")"); continue; }
            // A method already present under the new name with these parameters, in the class or a
            // supertype, skips the row, so a rerun adds no duplicates.
            if (find(classes, node, c[3], params) != null) continue;
            boolean itf = (node.access & Opcodes.ACC_INTERFACE) != 0;
            boolean isStatic = (real.access & Opcodes.ACC_STATIC) != 0;
            // The descriptor, generic signature, exceptions and varargs flag are copied so callers
            // see the same shape as the real method.
            MethodNode fwd = new MethodNode(Opcodes.ACC_PUBLIC | (isStatic ? Opcodes.ACC_STATIC : 0) | (real.access & Opcodes.ACC_VARARGS),
                c[3], real.desc, real.signature, real.exceptions.toArray(new String[0]));
            // Slot 0 holds this for instance methods; long and double take two slots, so a static
            // (JF) loads J from 0 and F from 2.
            int slot = 0;
            if (!isStatic) fwd.instructions.add(new VarInsnNode(Opcodes.ALOAD, slot++));
            for (Type t : Type.getArgumentTypes(real.desc)) {
                fwd.instructions.add(new VarInsnNode(t.getOpcode(Opcodes.ILOAD), slot));
                slot += t.getSize();
            }
            int op = isStatic ? Opcodes.INVOKESTATIC : itf ? Opcodes.INVOKEINTERFACE : Opcodes.INVOKEVIRTUAL;
            fwd.instructions.add(new MethodInsnNode(op, owner, c[1], real.desc, itf));
            fwd.instructions.add(new InsnNode(Type.getReturnType(real.desc).getOpcode(Opcodes.IRETURN)));
            node.methods.add(fwd);
            // Interfaces below Java 8 cannot hold method bodies; the mask drops the minor version
            // kept in the high 16 bits.
            if (itf && (node.version & 0xFFFF) < Opcodes.V1_8) node.version = Opcodes.V1_8;
            added++;
        }
        for (ClassNode node : woven.values()) {
            if (node == null) continue;
            ClassWriter w = new ClassWriter(ClassWriter.COMPUTE_MAXS);
            node.accept(w);
            Path out = Paths.get(args[1], node.name + ".class");
            Files.createDirectories(out.getParent());
            Files.write(out, w.toByteArray());
        }
        System.out.println("weave: " + added + " forwarders in " + woven.size() + " classes");
    }

    static ClassNode read(Map<String, byte[]> classes, String name) {
        byte[] b = classes.get(name + ".class");
        if (b == null) return null;
        ClassNode n = new ClassNode();
        new ClassReader(b).accept(n, 0);
        return n;
    }

    /** The member named so with these parameters, in the class or the types it extends. */
    static MethodNode find(Map<String, byte[]> classes, ClassNode node, String name, String params) {
        for (MethodNode m : node.methods) {
            // params is only "(...)", so startsWith matches on parameters whatever the return
            // type; bridges are skipped so the method with the exact types is taken.
            if (m.name.equals(name) && m.desc.startsWith(params) && (m.access & Opcodes.ACC_BRIDGE) == 0) return m;
        }
        List<String> supers = new ArrayList<>(node.interfaces);
        // The superclass is searched before the interfaces, depth first.
        if (node.superName != null) supers.add(0, node.superName);
        for (String s : supers) {
            ClassNode sn = read(classes, s);
            MethodNode m = sn == null ? null : find(classes, sn, name, params);
            if (m != null) return m;
        }
        return null;
    }

    static String paramsDescriptor(String params) {
        StringBuilder d = new StringBuilder("(");
        // For example "int[], java.lang.String..." yields "([I[Ljava/lang/String;)".
        for (String p : params.isEmpty() ? new String[0] : params.split(",")) {
            p = p.trim().replace("...", "[]");
            while (p.endsWith("[]")) { d.append('['); p = p.substring(0, p.length() - 2); }
            switch (p) {
                case "int": d.append('I'); break;
                case "float": d.append('F'); break;
                case "boolean": d.append('Z'); break;
                case "long": d.append('J'); break;
                case "double": d.append('D'); break;
                case "short": d.append('S'); break;
                case "byte": d.append('B'); break;
                case "char": d.append('C'); break;
                default: d.append('L').append(p.replace('.', '/')).append(';');
            }
        }
        return d.append(')').toString();
    }
}
