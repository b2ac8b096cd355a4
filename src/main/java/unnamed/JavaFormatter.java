/*
 * Every entry point builds a single-use formatter. It decodes the buffer as ISO-8859-1, so each
 * char index is a byte offset, indexes the line starts, and parses the text with JavaParser; a
 * failure returns the error line before any output. formatValue lets diagram queue {offset, token}
 * pairs in the before and after lists, and only then does record hand them to MatchCache.
 * formatType calls ChartBuilder directly while chart walks the tree. parseMembers reads only the
 * top-level type declarations. Every JavaParser position passes through offset, which depends on
 * the tab size of 1 set in parse.
 */
package unnamed;

import com.github.javaparser.JavaParser;
import com.github.javaparser.JavaToken;
import com.github.javaparser.ParserConfiguration;
import com.github.javaparser.Problem;
import com.github.javaparser.TokenRange;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.body.AnnotationDeclaration;
import com.github.javaparser.ast.body.CallableDeclaration;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.body.CompactConstructorDeclaration;
import com.github.javaparser.ast.body.ConstructorDeclaration;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.body.TypeDeclaration;
import com.github.javaparser.ast.expr.LambdaExpr;
import com.github.javaparser.ast.expr.ObjectCreationExpr;
import com.github.javaparser.ast.expr.SimpleName;
import com.github.javaparser.ast.expr.SwitchExpr;
import com.github.javaparser.ast.stmt.BlockStmt;
import com.github.javaparser.ast.stmt.BreakStmt;
import com.github.javaparser.ast.stmt.CatchClause;
import com.github.javaparser.ast.stmt.ContinueStmt;
import com.github.javaparser.ast.stmt.DoStmt;
import com.github.javaparser.ast.stmt.ForEachStmt;
import com.github.javaparser.ast.stmt.ForStmt;
import com.github.javaparser.ast.stmt.IfStmt;
import com.github.javaparser.ast.stmt.LabeledStmt;
import com.github.javaparser.ast.stmt.LocalClassDeclarationStmt;
import com.github.javaparser.ast.stmt.ReturnStmt;
import com.github.javaparser.ast.stmt.Statement;
import com.github.javaparser.ast.stmt.SwitchEntry;
import com.github.javaparser.ast.stmt.SwitchStmt;
import com.github.javaparser.ast.stmt.SynchronizedStmt;
import com.github.javaparser.ast.stmt.TryStmt;
import com.github.javaparser.ast.stmt.WhileStmt;
import com.github.javaparser.ast.stmt.YieldStmt;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import solsavo.csd.CsdglInstruction;

/**
 * The Java parser behind the structure diagram and the data grid (handler index 3 of
 * {@link LanguageRegistry}). The source is parsed with JavaParser; the program's own code then
 * turns the tree into the diagram instructions that {@link IndentFormatter} decodes (recorded
 * through {@link MatchCache}), or into the unit and structure marks of {@link ChartBuilder}.
 * A source that does not parse gives an error line "file:line: message" instead.
 */
final class JavaFormatter {
    /** Structure flags kept on the formatter's stack; exits look for the nearest match. */
    static final int FLAG_LOOP = 1;
    /**
     * The flags are separate bits. They sit in the low byte of a structure's token and in the
     * middle byte of an exit's token. A switch expression carries FLAG_SWITCH | FLAG_YIELD = 10,
     * so both an unlabelled break and a yield can stop at it.
     */
    static final int FLAG_SWITCH = 2;
    static final int FLAG_METHOD = 4;
    static final int FLAG_YIELD = 8;

    /** Box kinds of the declarations. */
    static final int BOX_TYPE = 0;
    /**
     * Placed in the high byte of the START_BOX token. A lambda with a block body is boxed as a
     * method, so a return inside it exits the lambda's box.
     */
    static final int BOX_METHOD = 1;

    /** Indexes into the formatter's glyph tables (TOKENS, ALT_TOKENS); their texts are hidden. */
    static final int GLYPH_IF = 2;
    static final int GLYPH_ELSE = 25;
    static final int GLYPH_LOOP = 5;
    static final int GLYPH_DO = 6;
    static final int GLYPH_SWITCH = 8;
    static final int GLYPH_CASE = 9;
    static final int GLYPH_TRY = 13;
    static final int GLYPH_CATCH = 14;
    static final int GLYPH_FINALLY = 15;
    static final int GLYPH_SYNC = 16;
    /**
     * STEM_BODY goes into the middle byte of every structure token that diagram emits.
     */
    static final int STEM_BODY = 0;

    /** Token codes of the data grid, read through {@link #getValueFunction()}. */
    static final short CODE_NAME = 1;
    /**
     * codeOf gives 0 to tokens it leaves unmarked (whitespace, line ends, comments). Codes 1 to 6
     * also index ACCEPTS, MIN_VALUES and MAX_VALUES.
     */
    static final short CODE_LITERAL = 2;
    static final short CODE_OPERATOR = 3;
    static final short CODE_DECISION = 4;
    static final short CODE_KEYWORD = 5;
    static final short CODE_SEPARATOR = 6;

    /**
     * ISO-8859-1 maps each byte of src to exactly one char, so indexes into text are the byte
     * offsets that MatchCache and ChartBuilder receive.
     */
    private final String text;
    private final int length;
    /**
     * lineStarts[i] is the offset of the first char of line i + 1; offset uses it to turn
     * JavaParser's 1-based line and column into a char index.
     */
    private final int[] lineStarts;
    /**
     * Pairs {offset, token} queued by diagram in visiting order, outer structures before the ones
     * inside them; record reads them afterwards.
     */
    private final List before = new ArrayList();
    private final List after = new ArrayList();

    /**
     * The text is limited to length, so any bytes of src beyond it are ignored.
     */
    private JavaFormatter(byte[] src, int length) {
        this.length = length;
        text = new String(src, 0, length, StandardCharsets.ISO_8859_1);
        List starts = new ArrayList();
        starts.add(Integer.valueOf(0));
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            // A line ends at '\n' or at a '\r' not followed by '\n', so \r\n counts once. For
            // a\r\nb\rc the starts are 0, 3 and 5.
            if (c == '\n' || (c == '\r' && (i + 1 >= length || text.charAt(i + 1) != '\n'))) {
                starts.add(Integer.valueOf(i + 1));
            }
        }
        lineStarts = new int[starts.size()];
        for (int i = 0; i < lineStarts.length; i++) {
            lineStarts[i] = ((Integer) starts.get(i)).intValue();
        }
    }

    /**
     * Records the diagram of the source in {@link MatchCache}; returns null, or the error line of
     * a source that does not parse.
     */
    static String formatValue(byte[] src, int length, String fileName) {
        // Order matters: diagram only fills the before and after lists, and record then passes
        // them on; the formatter is dropped afterwards.
        JavaFormatter f = new JavaFormatter(src, length);
        Object parsed = f.parse(fileName);
        if (parsed instanceof String) {
            return (String) parsed;
        }
        f.diagram((Node) parsed);
        f.record();
        return null;
    }

    /**
     * Marks the rows of the data grid (method headers and statements), their tokens and the
     * structures around them in {@link ChartBuilder}; returns null, or the error line of a source
     * that does not parse.
     */
    static String formatType(byte[] src, int length, String fileName) {
        JavaFormatter f = new JavaFormatter(src, length);
        Object parsed = f.parse(fileName);
        if (parsed instanceof String) {
            return (String) parsed;
        }
        // Only '\n' bytes are reported as line breaks, and all of them are reported before any row
        // is marked.
        for (int i = 0; i < length; i++) {
            if (f.text.charAt(i) == '\n') {
                ChartBuilder.markLineBreak(i);
            }
        }
        // chart starts outside any unit, so type declarations are walked until a method or
        // constructor with a body is reached.
        f.chart((Node) parsed, false);
        return null;
    }

    /**
     * The types a Java source declares at its top level, for ClassPathUtil.parseClass: classes,
     * enums and records as fields, interfaces and annotation types as methods, each with its
     * access modifier; the name is the package ("" for none). A source that does not parse gives
     * an empty list.
     */
    static NamedMembers parseMembers(byte[] src, int length) {
        NamedMembers members = new NamedMembers();
        Object parsed = new JavaFormatter(src, length).parse(null);
        if (!(parsed instanceof CompilationUnit)) {
            return members;
        }
        CompilationUnit unit = (CompilationUnit) parsed;
        // A source without a package declaration gets the empty name.
        NamedMembers.setName(members, unit.getPackageDeclaration().map(p -> p.getNameAsString()).orElse(""));
        for (TypeDeclaration t : unit.getTypes()) {
            // At most one access modifier is added, checked in the order public, protected,
            // private; package access adds none. ABSTRACT only comes from class and interface
            // declarations.
            Set modifiers = EnumSet.noneOf(AccessModifier.class);
            if (t.isPublic()) {
                modifiers.add(AccessModifier.PUBLIC);
            } else if (t.isProtected()) {
                modifiers.add(AccessModifier.PROTECTED);
            } else if (t.isPrivate()) {
                modifiers.add(AccessModifier.PRIVATE);
            }
            if (t instanceof ClassOrInterfaceDeclaration && ((ClassOrInterfaceDeclaration) t).isAbstract()) {
                modifiers.add(AccessModifier.ABSTRACT);
            }
            // Annotation types and interfaces go to the methods list; classes, enums and records
            // go to the fields list, so the list an entry is in tells its kind.
            boolean iface = t instanceof AnnotationDeclaration
                    || t instanceof ClassOrInterfaceDeclaration && ((ClassOrInterfaceDeclaration) t).isInterface();
            List list = iface ? NamedMembers.methodsOf(members) : NamedMembers.fieldsOf(members);
            // JavaParser counts lines from 1
            Node node = t;
            int first = node.getBegin().map(p -> p.line - 1).orElse(-1);
            int last = node.getEnd().map(p -> p.line - 1).orElse(-1);
            list.add(new EntryName(t.getNameAsString(), modifiers, first, last));
        }
        return members;
    }

    static ShortValueFunction getValueFunction() {
        return new StaticTableLookup();
    }

    private Object parse(String fileName) {
        ParserConfiguration config = new ParserConfiguration();
        // A tab then advances the column by one, which offset needs because it adds the column to
        // a line's start as a char count.
        config.setTabSize(1);
        // Java 21 syntax such as records, switch expressions and yield must parse, since diagram
        // and chart handle those nodes.
        config.setLanguageLevel(ParserConfiguration.LanguageLevel.JAVA_21);
        config.setAttributeComments(false);
        // the callers' buffers may end with NUL bytes (FileChecker passes two)
        int nul = text.indexOf('\0');
        com.github.javaparser.ParseResult result = new JavaParser(config).parse(nul < 0 ? text : text.substring(0, nul));
        // A successful parse returns the CompilationUnit. Anything else falls through to build the
        // error line as a String, which the callers tell apart with instanceof.
        if (result.isSuccessful() && result.getResult().isPresent()) {
            return (CompilationUnit) result.getResult().get();
        }
        int line = 1;
        String message = "";
        if (!result.getProblems().isEmpty()) {
            Problem problem = (Problem) result.getProblems().get(0);
            message = problem.getMessage();
            // Only the first problem is reported, cut at its first line break so that the error
            // line stays one line.
            int cut = message.indexOf('\n');
            if (cut >= 0) {
                message = message.substring(0, cut);
            }
            if (problem.getLocation().isPresent()) {
                TokenRange range = problem.getLocation().get();
                if (range.getBegin().getRange().isPresent()) {
                    // The line is the 1-based line of the first token in the problem's range.
                    line = range.getBegin().getRange().get().begin.line;
                }
            } else {
                // a lexical error has no location; its message tells the line
                Matcher m = Pattern.compile("at line (\\d+)").matcher(message);
                // If the message has no "at line N", the line stays 1.
                line = m.find() ? Integer.parseInt(m.group(1)) : line;
            }
        }
        return (fileName != null ? fileName + ":" : "") + line + ": " + message + "\n";
    }

    // ---- positions

    private int offset(com.github.javaparser.Position p) {
        int line = Math.min(Math.max(p.line, 1), lineStarts.length);
        return Math.min(lineStarts[line - 1] + p.column - 1, length - 1);
    }

    private int begin(Node n) {
        // begin and end both call getRange().get(), so nodes without a range must be filtered out
        // first, as children and chart do. end gives the offset of the node's last char.
        return offset(n.getRange().get().begin);
    }

    private int end(Node n) {
        return offset(n.getRange().get().end);
    }

    /** The position of the first token of the kind within the node, or -1. */
    private int find(Node n, JavaToken.Kind kind) {
        // Tokens come in source order, so the first match is the leftmost; for an IfStmt the first
        // LPAREN is the one right after the keyword.
        for (JavaToken t : n.getTokenRange().get()) {
            if (t.getKind() == kind.getKind()) {
                return offset(t.getRange().get().begin);
            }
        }
        return -1;
    }

    /** The position of the last token of the kind before the given position, or -1. */
    private int findBefore(Node n, JavaToken.Kind kind, int limit) {
        // The scan stops at the first token at or past limit and keeps the last match before it.
        // For an else branch starting at limit, that match is the else directly before the branch,
        // since any else of a nested if lies earlier.
        int found = -1;
        for (JavaToken t : n.getTokenRange().get()) {
            int at = offset(t.getRange().get().begin);
            if (at >= limit) {
                break;
            }
            if (t.getKind() == kind.getKind()) {
                found = at;
            }
        }
        return found;
    }

    // ---- diagram

    private static int token(int opcode, int hi, int mid, int lo) {
        // hi takes bits 16 and up and mid bits 8 to 15, while lo is ORed in unshifted with the
        // opcode. For example token(op, 1, 1, 4) is op | 65536 | 256 | 4 = op | 65796.
        return opcode | (hi << 16) | (mid << 8) | lo;
    }

    private void before(int pos, int token) {
        before.add(new int[] {pos, token});
    }

    private void after(int pos, int token) {
        after.add(new int[] {pos, token});
    }

    /**
     * Hands the instructions to MatchCache: instructions before a character are prepended to
     * its chain, so they are given innermost first; those after it are appended in order.
     */
    private void record() {
        // Before records put their offset in at.x and after records in at.y. The backward walk
        // yields the innermost structure at an offset first, because diagram queued outer
        // structures before their contents.
        Location2 at = new Location2();
        for (int i = before.size() - 1; i >= 0; i--) {
            int[] r = (int[]) before.get(i);
            at.x = r[0];
            MatchCache.linkRecord(at, r[1]);
        }
        // After records go in queue order. A node's end record is queued after its children's, so
        // at the same offset an inner end precedes the outer one.
        for (int i = 0; i < after.size(); i++) {
            int[] r = (int[]) after.get(i);
            at.y = r[0];
            MatchCache.linkRecordBack(at, r[1]);
        }
    }

    private void diagram(Node n) {
        // Type declarations and anything bodyOf accepts become boxes. A method without a body, or
        // a lambda with an expression body, is not boxed and falls through to the later cases.
        if (n instanceof TypeDeclaration || bodyOf(n) != null) {
            boolean type = n instanceof TypeDeclaration;
            // A type box carries middle 0 and no flag; a method box carries middle 1 and
            // FLAG_METHOD, which a return looks for.
            before(begin(n), token(CsdglInstruction.START_BOX, type ? BOX_TYPE : BOX_METHOD, type ? 0 : 1,
                    type ? 0 : FLAG_METHOD));
            // A type's body starts at the first '{' after its name, past any type parameters,
            // extends or implements; a method's body starts at its block's first char.
            int brace = type ? findAfter(n, JavaToken.Kind.LBRACE, end(((TypeDeclaration) n).getName())) : begin(bodyOf(n));
            if (brace >= 0) {
                after(brace, CsdglInstruction.START_BODY);
            }
            children(n);
            // a box whose body has started ends as a structure (END_BOX closes only a header)
            after(end(n), brace >= 0 ? CsdglInstruction.END_STRUCTURE : CsdglInstruction.END_BOX);
            return;
        }
        if (n instanceof IfStmt) {
            // An if-else-if chain is one structure. It opens once here, each else becomes a
            // CHANGE_STRUCTURE, and the loop follows nested else-ifs without recursing. So if /
            // else if / else gives one BEGIN, two CHANGEs and one END.
            before(begin(n), token(CsdglInstruction.BEGIN_STRUCTURE, GLYPH_IF, STEM_BODY, 0));
            IfStmt s = (IfStmt) n;
            while (true) {
                diagram(s.getCondition());
                diagram(s.getThenStmt());
                if (!s.getElseStmt().isPresent()) {
                    break;
                }
                Statement e = s.getElseStmt().get();
                // Falls back to the branch's own start if no else token is found before it.
                int elseAt = findBefore(s, JavaToken.Kind.ELSE, begin(e));
                before(elseAt >= 0 ? elseAt : begin(e), token(CsdglInstruction.CHANGE_STRUCTURE, GLYPH_ELSE, STEM_BODY, 0));
                if (!(e instanceof IfStmt)) {
                    diagram(e);
                    break;
                }
                s = (IfStmt) e;
            }
            after(end(n), CsdglInstruction.END_STRUCTURE);
            return;
        }
        // Loops carry FLAG_LOOP for break and continue; a do loop ends with END_DO instead of
        // END_STRUCTURE.
        if (n instanceof WhileStmt || n instanceof ForStmt || n instanceof ForEachStmt) {
            structure(n, GLYPH_LOOP, FLAG_LOOP, CsdglInstruction.END_STRUCTURE);
            return;
        }
        if (n instanceof DoStmt) {
            structure(n, GLYPH_DO, FLAG_LOOP, CsdglInstruction.END_DO);
            return;
        }
        if (n instanceof SwitchStmt || n instanceof SwitchExpr) {
            // A switch expression also carries FLAG_YIELD so that a yield inside it stops there,
            // while a switch statement takes only breaks.
            structure(n, GLYPH_SWITCH, n instanceof SwitchExpr ? FLAG_SWITCH | FLAG_YIELD : FLAG_SWITCH,
                    CsdglInstruction.END_STRUCTURE);
            return;
        }
        if (n instanceof SwitchEntry) {
            // Each case is its own structure without flags, so exits pass over it to the switch or
            // loop around it.
            structure(n, GLYPH_CASE, 0, CsdglInstruction.END_STRUCTURE);
            return;
        }
        if (n instanceof SynchronizedStmt) {
            structure(n, GLYPH_SYNC, 0, CsdglInstruction.END_STRUCTURE);
            return;
        }
        if (n instanceof TryStmt) {
            TryStmt t = (TryStmt) n;
            before(begin(n), token(CsdglInstruction.BEGIN_STRUCTURE, GLYPH_TRY, STEM_BODY, 0));
            // Resources are drawn inside the try structure before the try block. Each catch then
            // changes the structure at the clause's first char, its catch keyword.
            for (Node r : t.getResources()) {
                diagram(r);
            }
            diagram(t.getTryBlock());
            for (CatchClause c : t.getCatchClauses()) {
                before(begin(c), token(CsdglInstruction.CHANGE_STRUCTURE, GLYPH_CATCH, STEM_BODY, 0));
                children(c);
            }
            if (t.getFinallyBlock().isPresent()) {
                BlockStmt fin = t.getFinallyBlock().get();
                // The finally keyword is searched for before the finally block, falling back to
                // the block's start.
                int at = findBefore(t, JavaToken.Kind.FINALLY, begin(fin));
                before(at >= 0 ? at : begin(fin), token(CsdglInstruction.CHANGE_STRUCTURE, GLYPH_FINALLY, STEM_BODY, 0));
                diagram(fin);
            }
            after(end(n), CsdglInstruction.END_STRUCTURE);
            return;
        }
        // A break looks for loops and switches in the middle byte, a continue only for loops; the
        // high byte holds the count from skipped.
        if (n instanceof BreakStmt) {
            after(end(n), token(CsdglInstruction.EXIT_FROM, skipped(n, ((BreakStmt) n).getLabel(), false),
                    FLAG_LOOP | FLAG_SWITCH, 1));
            return;
        }
        if (n instanceof ContinueStmt) {
            after(end(n), token(CsdglInstruction.EXIT_TO, skipped(n, ((ContinueStmt) n).getLabel(), true), FLAG_LOOP, 1));
            return;
        }
        if (n instanceof ReturnStmt || n instanceof YieldStmt) {
            // The returned expression is drawn first, so a lambda or switch expression inside it
            // gets its instructions before the exit is queued.
            children(n);
            after(end(n), token(CsdglInstruction.EXIT_FROM, 0, n instanceof ReturnStmt ? FLAG_METHOD : FLAG_YIELD, 1));
            return;
        }
        // Any other node, such as an expression or a block, adds nothing itself but is searched
        // for nested structures.
        children(n);
    }

    /**
     * How many of the structures an exit looks for lie between it and the statement its label
     * names (0 for an exit without a label: the nearest one).
     */
    private static int skipped(Node exit, java.util.Optional<SimpleName> label, boolean loopsOnly) {
        // Without a label the loop never runs and the result is 0. With a label, parents are
        // walked outward counting matching structures. The labelled loop itself is counted before
        // its LabeledStmt is reached, hence count - 1. For outer: for (...) { while (...) { break
        // outer; } } the while and the for make 2, giving 1. A label that is never found gives 0.
        int count = 0;
        for (Node p = exit.getParentNode().orElse(null); label.isPresent() && p != null; p = p.getParentNode().orElse(null)) {
            if (p instanceof LabeledStmt && ((LabeledStmt) p).getLabel().equals(label.get())) {
                return Math.max(count - 1, 0);
            }
            if (p instanceof WhileStmt || p instanceof ForStmt || p instanceof ForEachStmt || p instanceof DoStmt
                    || !loopsOnly && (p instanceof SwitchStmt || p instanceof SwitchExpr)) {
                count++;
            }
        }
        return 0;
    }

    /**
     * Shared by the simple structures: BEGIN at the node's first char, then its children, then the
     * given end instruction at its last char.
     */
    private void structure(Node n, int glyph, int flags, int end) {
        before(begin(n), token(CsdglInstruction.BEGIN_STRUCTURE, glyph, STEM_BODY, flags));
        children(n);
        after(end(n), end);
    }

    private void children(Node n) {
        for (Node c : n.getChildNodes()) {
            // Nodes without a range are skipped because begin and end would fail on them.
            if (c.getRange().isPresent()) {
                diagram(c);
            }
        }
    }

    private static Node bodyOf(Node n) {
        // Gives the block a box's body starts at, or null for a method without a body or a lambda
        // whose body is an expression.
        if (n instanceof MethodDeclaration) {
            return ((MethodDeclaration) n).getBody().orElse(null);
        }
        if (n instanceof ConstructorDeclaration) {
            return ((ConstructorDeclaration) n).getBody();
        }
        if (n instanceof CompactConstructorDeclaration) {
            return ((CompactConstructorDeclaration) n).getBody();
        }
        if (n instanceof LambdaExpr && ((LambdaExpr) n).getBody() instanceof BlockStmt) {
            return ((LambdaExpr) n).getBody();
        }
        return null;
    }

    // ---- data grid

    /**
     * Marks the rows of the grid, one per method header and statement, with the tokens of each
     * method and the structures around the statements. A method inside another method's body
     * (a local or anonymous class) is marked as part of that body.
     */
    private void chart(Node n, boolean inUnit) {
        // A node without a range is ignored together with its whole subtree.
        if (!n.getRange().isPresent()) {
            return;
        }
        // Only a CallableDeclaration with a body opens a unit, and only outside another unit.
        // Every token of the declaration, header and body alike, gets its code and extent, and the
        // body range becomes the unit's group. Statements outside units, such as those in
        // initializer blocks, get no rows.
        if (!inUnit && n instanceof CallableDeclaration && bodyOf(n) != null) {
            Node body = bodyOf(n);
            ChartBuilder.markStart(begin(n));
            for (JavaToken t : n.getTokenRange().get()) {
                short code = codeOf(t);
                if (code != 0 && t.getRange().isPresent()) {
                    ChartBuilder.setWidth(offset(t.getRange().get().begin), offset(t.getRange().get().end), code);
                }
            }
            ChartBuilder.addGroupStart(begin(body), end(body));
            chartChildren(n, true);
            return;
        }
        if (inUnit) {
            // Every statement except a block gets a row; a block's own statements get theirs.
            if (n instanceof Statement && !(n instanceof BlockStmt)) {
                ChartBuilder.markStart(begin(n));
            }
            if (n instanceof IfStmt) {
                IfStmt s = (IfStmt) n;
                // The condition runs from the first '(' to the first ')' after the condition's
                // last char, and the body starts at the then branch.
                decision(n, find(n, JavaToken.Kind.LPAREN), findAfter(n, JavaToken.Kind.RPAREN, end(s.getCondition())),
                        begin(s.getThenStmt()), false);
                if (s.getElseStmt().isPresent()) {
                    Statement e = s.getElseStmt().get();
                    int at = findBefore(s, JavaToken.Kind.ELSE, begin(e));
                    // A plain else becomes a leaf starting at the else keyword. An else-if is left
                    // to the nested IfStmt, which is charted as a child with its own decision.
                    if (at >= 0 && !(e instanceof IfStmt)) {
                        ChartBuilder.addLeaf(at, begin(e), end(e));
                    }
                }
            } else if (n instanceof WhileStmt) {
                WhileStmt s = (WhileStmt) n;
                decision(n, find(n, JavaToken.Kind.LPAREN), findAfter(n, JavaToken.Kind.RPAREN, end(s.getCondition())),
                        begin(s.getBody()), false);
            } else if (n instanceof DoStmt) {
                DoStmt s = (DoStmt) n;
                // A do loop's parentheses come after its body, so they are searched for from the
                // body's end. loop = true makes decision record a range ending at the body.
                decision(n, findAfter(n, JavaToken.Kind.LPAREN, end(s.getBody())),
                        findAfter(n, JavaToken.Kind.RPAREN, end(s.getCondition())), begin(s.getBody()), true);
            } else if (n instanceof ForStmt || n instanceof ForEachStmt) {
                Node body = n instanceof ForStmt ? ((ForStmt) n).getBody() : ((ForEachStmt) n).getBody();
                // The closing ')' is the last one before the body, because the header can hold
                // nested parentheses: in for (int i = f(a); ...) { } it is the one just before
                // '{'.
                decision(n, find(n, JavaToken.Kind.LPAREN), findBefore(n, JavaToken.Kind.RPAREN, begin(body)),
                        begin(body), false);
            } else if (n instanceof SwitchStmt) {
                // Only switch statements become decisions; their body starts at the first '{'
                // after the selector's ')'.
                int close = findAfter(n, JavaToken.Kind.RPAREN, end(((SwitchStmt) n).getSelector()));
                decision(n, find(n, JavaToken.Kind.LPAREN), close, findAfter(n, JavaToken.Kind.LBRACE, close), false);
            } else if (n instanceof SwitchEntry) {
                SwitchEntry e = (SwitchEntry) n;
                // A case without statements, such as one of several labels sharing code, gets no
                // leaf.
                if (!e.getStatements().isEmpty()) {
                    ChartBuilder.addLeaf(begin(e), begin(e.getStatements().get(0)), end(e));
                }
            } else if (n instanceof CatchClause) {
                CatchClause c = (CatchClause) n;
                // A catch leaf spans the clause from the catch keyword, with its body starting at
                // the block.
                ChartBuilder.addLeaf(begin(c), begin(c.getBody()), end(c));
            }
        }
        chartChildren(n, inUnit);
    }

    private void chartChildren(Node n, boolean inUnit) {
        for (Node c : n.getChildNodes()) {
            // Inside a unit, local classes, anonymous classes, nested types and lambdas are not
            // charted themselves. Their contents are walked with inUnit still true, so a
            // LocalClassDeclarationStmt gets no row of its own and the methods inside it open no
            // unit.
            if (inUnit && (c instanceof TypeDeclaration || c instanceof LocalClassDeclarationStmt
                    || c instanceof ObjectCreationExpr || c instanceof LambdaExpr)) {
                chartChildren(c, true);
            } else {
                chart(c, inUnit);
            }
        }
    }

    /** A decision: the keyword, the condition between its parentheses, the body and the end. */
    private void decision(Node n, int open, int close, int bodyAt, boolean loop) {
        // Any position of -1, from a token that was not found, drops the decision without a mark.
        if (open < 0 || close < 0 || bodyAt < 0) {
            return;
        }
        if (loop) {
            // For a do loop the recorded end is the body's last char rather than the statement's.
            ChartBuilder.addRange(begin(n), open, close, bodyAt, end(((DoStmt) n).getBody()));
        } else {
            ChartBuilder.addNode(begin(n), open, close, bodyAt, end(n));
        }
    }

    private int findAfter(Node n, JavaToken.Kind kind, int from) {
        // Matches only strictly after from, so passing a node's last char finds the next token;
        // returns -1 if there is none.
        for (JavaToken t : n.getTokenRange().get()) {
            int at = offset(t.getRange().get().begin);
            if (at > from && t.getKind() == kind.getKind()) {
                return at;
            }
        }
        return -1;
    }

    private static short codeOf(JavaToken t) {
        switch (t.getCategory()) {
        case IDENTIFIER:
            return CODE_NAME;
        case LITERAL:
            return CODE_LITERAL;
        case OPERATOR:
            return CODE_OPERATOR;
        case SEPARATOR:
            return CODE_SEPARATOR;
        case KEYWORD:
            int k = t.getKind();
            // Only if, while, for, do, case and catch count as decisions; else, switch, try and
            // every other keyword get CODE_KEYWORD.
            if (k == JavaToken.Kind.IF.getKind() || k == JavaToken.Kind.WHILE.getKind()
                    || k == JavaToken.Kind.FOR.getKind() || k == JavaToken.Kind.DO.getKind()
                    || k == JavaToken.Kind.CASE.getKind() || k == JavaToken.Kind.CATCH.getKind()) {
                return CODE_DECISION;
            }
            return CODE_KEYWORD;
        default:
            return 0;
        }
    }

    /** Java's token weights by code: names, literals and operators count in conditions; decisions weigh one. */
    static final boolean[] ACCEPTS = {false, true, true, true, false, false, false};
    /**
     * The arrays are indexed by code, from 0 to CODE_SEPARATOR, so a new code needs a slot in each
     * of the three.
     */
    static final double[] MIN_VALUES = {0, 0, 0, 0, 1, 0, 0};
    static final double[] MAX_VALUES = {0, 1, 1, 1, 1, 1, 1};
}
