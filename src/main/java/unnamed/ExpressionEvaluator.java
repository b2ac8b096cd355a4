/*
 * Turns text into an evaluation tree in two stages, then runs it. evaluate decides how to parse:
 * as an import, as a single expression, or as a block of statements with several retries. A
 * private instance then keeps the parsed string's line starts so it can map parser positions to
 * character offsets. expr and stmt walk the JavaParser tree depth first and left to right, asking
 * ExpressionEvaluator2 for one node per construct. A null from any builder means failure, with the
 * Reporter's first error as the message. Nothing runs until the whole tree is built; the run
 * methods then execute it and turn a result or an exception into a TypedValue.
 */
package unnamed;

import com.github.javaparser.JavaParser;
import com.github.javaparser.ParseResult;
import com.github.javaparser.ParserConfiguration;
import com.github.javaparser.Position;
import com.github.javaparser.Problem;
import com.github.javaparser.ast.ImportDeclaration;
import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.expr.ArrayAccessExpr;
import com.github.javaparser.ast.expr.ArrayCreationExpr;
import com.github.javaparser.ast.expr.ArrayInitializerExpr;
import com.github.javaparser.ast.expr.AssignExpr;
import com.github.javaparser.ast.expr.BinaryExpr;
import com.github.javaparser.ast.expr.BooleanLiteralExpr;
import com.github.javaparser.ast.expr.CastExpr;
import com.github.javaparser.ast.expr.CharLiteralExpr;
import com.github.javaparser.ast.expr.ClassExpr;
import com.github.javaparser.ast.expr.ConditionalExpr;
import com.github.javaparser.ast.expr.DoubleLiteralExpr;
import com.github.javaparser.ast.expr.EnclosedExpr;
import com.github.javaparser.ast.expr.Expression;
import com.github.javaparser.ast.expr.FieldAccessExpr;
import com.github.javaparser.ast.expr.InstanceOfExpr;
import com.github.javaparser.ast.expr.IntegerLiteralExpr;
import com.github.javaparser.ast.expr.LongLiteralExpr;
import com.github.javaparser.ast.expr.MethodCallExpr;
import com.github.javaparser.ast.expr.NameExpr;
import com.github.javaparser.ast.expr.NullLiteralExpr;
import com.github.javaparser.ast.expr.ObjectCreationExpr;
import com.github.javaparser.ast.expr.StringLiteralExpr;
import com.github.javaparser.ast.expr.SuperExpr;
import com.github.javaparser.ast.expr.SwitchExpr;
import com.github.javaparser.ast.expr.ThisExpr;
import com.github.javaparser.ast.expr.UnaryExpr;
import com.github.javaparser.ast.expr.VariableDeclarationExpr;
import com.github.javaparser.ast.body.VariableDeclarator;
import com.github.javaparser.ast.stmt.AssertStmt;
import com.github.javaparser.ast.stmt.BlockStmt;
import com.github.javaparser.ast.stmt.BreakStmt;
import com.github.javaparser.ast.stmt.CatchClause;
import com.github.javaparser.ast.stmt.ContinueStmt;
import com.github.javaparser.ast.stmt.DoStmt;
import com.github.javaparser.ast.stmt.EmptyStmt;
import com.github.javaparser.ast.stmt.ExpressionStmt;
import com.github.javaparser.ast.stmt.ForEachStmt;
import com.github.javaparser.ast.stmt.ForStmt;
import com.github.javaparser.ast.stmt.IfStmt;
import com.github.javaparser.ast.stmt.LabeledStmt;
import com.github.javaparser.ast.stmt.ReturnStmt;
import com.github.javaparser.ast.stmt.Statement;
import com.github.javaparser.ast.stmt.SwitchEntry;
import com.github.javaparser.ast.stmt.SwitchStmt;
import com.github.javaparser.ast.stmt.ThrowStmt;
import com.github.javaparser.ast.stmt.TryStmt;
import com.github.javaparser.ast.stmt.WhileStmt;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.PrimitiveValue;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

import java.awt.Component;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * The front end of the evaluator: parses the text of an expression or of statements (with the
 * served Java parser) and turns its tree into the ExpressionEvaluator2 create* calls, then runs
 * the result in the debugged VM. Errors come back as an ErrorValue whose message is also the
 * TypedValue's name.
 */
public final class ExpressionEvaluator {
    /** Bit of TypedValue.slot: the value was converted to the expected type. */
    static final int CONVERTED = 1;
    /** Bit of TypedValue.slot: the input ends before the statement does; more lines may follow. */
    static final int INCOMPLETE = 4;

    /**
     * The one evaluator that creates every node; it also holds the declaration scopes that are
     * pushed and popped while statements are built.
     */
    private final ExpressionEvaluator2 ee;
    private final String text;
    private final int[] lineStarts;
    /**
     * The same Reporter the evaluator was given; failure() reads it after a build step returns
     * null.
     */
    private final Reporter reporter;

    private ExpressionEvaluator(ExpressionEvaluator2 ee, String text, Reporter reporter) {
        this.ee = ee;
        this.text = text;
        this.reporter = reporter;
        // Each entry is the offset of a line's first character: line one starts at 0, and a
        // newline at i starts a line at i + 1, so "ab\ncd" gives {0, 3}.
        List<Integer> starts = new ArrayList<>();
        starts.add(0);
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                starts.add(i + 1);
            }
        }
        lineStarts = new int[starts.size()];
        for (int i = 0; i < lineStarts.length; i++) {
            lineStarts[i] = starts.get(i);
        }
    }

    /** Keeps the first error the evaluator reports while it builds the tree. */
    static final class Reporter extends PathUtil {
        /**
         * Null until the first report that is not a warning, and never replaced after that, so the
         * error shown is the earliest one in building order.
         */
        String message;

        @Override
        public void report(String message, Location2 location, boolean fatal, boolean warning) {
            if (this.message == null && !warning) {
                this.message = message;
            }
        }
    }

    /**
     * Evaluates text in frame. With statements, the text may hold statements (a block's content)
     * as well as one expression; with incomplete, input that ends inside a statement gives the
     * INCOMPLETE slot instead of an error. A given expectedType is the type the value must be
     * assignable to.
     */
    public static TypedValue evaluate(Component parent, String text, StackFrameInfo frame, VirtualMachine vm,
            DebugController controller, Type expectedType, ObjectReference thisObject, Map values,
            boolean statements, boolean incomplete, EnumSet flags, String threadError, SessionHandle scope,
            Condition abortChecker, String sourceName) {
        // Names resolve in the frame's declaring type, or in the class of an object given instead.
        ReferenceType contextType = thisObject != null ? thisObject.referenceType() : frame.getReferenceType();
        // This fallback comes after contextType is fixed, so in the frame case names still resolve
        // in the frame's declaring type rather than in the runtime class of this.
        if (thisObject == null) {
            thisObject = frame.getThisObject();
        }
        Reporter reporter = new Reporter();
        // Built before parsing, so every path below, the import path included, shares this
        // evaluator and this reporter.
        ExpressionEvaluator2 ee = new ExpressionEvaluator2(vm, controller, frame, thisObject, contextType, reporter,
                values, flags, threadError, scope, abortChecker);
        ParserConfiguration configuration = new ParserConfiguration();
        // The parser accepts Java 17 syntax; constructs it accepts that expr or stmt do not handle
        // are reported as unsupported by their node class name.
        configuration.setLanguageLevel(ParserConfiguration.LanguageLevel.JAVA_17);
        JavaParser parser = new JavaParser(configuration);
        // A leading import counts only in statements mode. The trimmed text is both parsed and
        // given to the evaluator, so positions match the string that was parsed.
        if (statements && text.trim().startsWith("import ")) {
            ParseResult<ImportDeclaration> imported = parser.parseImport(text.trim());
            if (!imported.isSuccessful()) {
                return error(syntaxMessage(imported.getProblems()));
            }
            return new ExpressionEvaluator(ee, text.trim(), reporter).run(imported.getResult().get(), vm);
        }
        // A lone expression is tried first even in statements mode, so x + 1 runs as an expression
        // and is checked against expectedType, which the block path never uses.
        ParseResult<Expression> expression = parser.parseExpression(text);
        // Among statements, a switch is the statement, not a switch expression.
        if (expression.isSuccessful() && !(statements && expression.getResult().get() instanceof SwitchExpr)) {
            return new ExpressionEvaluator(ee, text, reporter).run(expression.getResult().get(), expectedType);
        }
        // Outside statements mode a failed expression parse is final, and its first problem
        // becomes the message.
        if (!statements) {
            return error(syntaxMessage(expression.getProblems()));
        }
        // The newline before the closing brace keeps a trailing // comment in the text from
        // swallowing the brace.
        String block = "{" + text + "\n}";
        ParseResult<BlockStmt> parsed = parser.parseBlock(block);
        if (!parsed.isSuccessful()) {
            // Statements may end with an expression without its semicolon, whose value is shown.
            ParseResult<BlockStmt> ended = parser.parseBlock("{" + text + ";\n}");
            if (ended.isSuccessful()) {
                parsed = ended;
                // block always tracks parsed, so positions are mapped against the string that was
                // really parsed.
                block = "{" + text + ";\n}";
            }
            // One that is no statement of its own (a + b, !x) stands in parentheses.
            for (int cut = text.length() - 1; !parsed.isSuccessful() && cut > 0; cut--) {
                char c = text.charAt(cut);
                // The loop runs from the end and stops at the first success, so the shortest tail
                // after a ; or } is tried first. For "int a = 1; a + 2" the cut is at index 9, and
                // the block tried is "{int a = 1;( a + 2);" followed by a newline and }. Index 0
                // is never a cut, and a tail that is blank or does not parse as an expression is
                // skipped.
                if ((c == ';' || c == '}') && !text.substring(cut + 1).trim().isEmpty()) {
                    String last = "{" + text.substring(0, cut + 1) + "(" + text.substring(cut + 1) + ");\n}";
                    if (parser.parseExpression(text.substring(cut + 1)).isSuccessful() && parser.parseBlock(last).isSuccessful()) {
                        parsed = parser.parseBlock(last);
                        block = last;
                    }
                }
            }
        }
        if (!parsed.isSuccessful()) {
            // INCOMPLETE is returned only when the caller allows it and the parser ran out of
            // text; it carries a null value, type and name.
            if (incomplete && endsEarly(parsed.getProblems())) {
                return new TypedValue(null, null, INCOMPLETE, null);
            }
            return error(syntaxMessage(parsed.getProblems()));
        }
        // Offsets in the block are one more than in the text, for the added brace.
        return new ExpressionEvaluator(ee, block, reporter).run(parsed.getResult().get(), vm);
    }

    /** An exception thrown in the debugged VM keeps its object beside the message. */
    private static TypedValue error(EvaluationException e) {
        String message = e.describe();
        ObjectReference thrown = e.getReference();
        // The type is that of the thrown object, or null when the failure was not an exception in
        // the VM. The slot is 0 and the name is the message.
        return new TypedValue(new ErrorValue(message, thrown), thrown == null ? null : JdiSafeCalls.valueType(thrown), 0, message);
    }

    private static TypedValue error(String message) {
        return new TypedValue(new ErrorValue(message), null, 0, message);
    }

    private static String syntaxMessage(List<Problem> problems) {
        // Only the first problem is shown; an empty list gives an empty message.
        return problems.isEmpty() ? "" : problems.get(0).getMessage();
    }

    /** The parser stopped at the end of the input, where a closing brace or more text was wanted. */
    private static boolean endsEarly(List<Problem> problems) {
        for (Problem problem : problems) {
            // The decision rests on message text alone: any problem that mentions the <EOF> token
            // counts, however else the text is broken.
            if (problem.getMessage().contains("<EOF>")) {
                return true;
            }
        }
        return false;
    }

    private TypedValue run(Expression expression, Type expectedType) {
        // Building returns null on any failure, and nothing has run in the VM at that point.
        CachedValue node = expr(expression);
        if (node == null) {
            return error(failure());
        }
        try {
            // The tree runs in the debugged VM from here on, which is why both exception kinds are
            // caught around this block and not around the build.
            EvalValue value = node.value();
            int slot = 0;
            if (expectedType != null) {
                Value mirror = value.getValue();
                // A null mirror, as from the null literal, gives a null type, which the widening
                // check is then asked about.
                Type type = mirror == null ? null : JdiSafeCalls.valueType(mirror);
                if (!ee.isAssignableWithWidening(expectedType, type, true, null)) {
                    // The message is the found type, an arrow, and then the wanted type.
                    return error(ExpressionEvaluator2.typeNameDotted(type) + " -> " + ExpressionEvaluator2.typeNameDotted(expectedType));
                }
                EvalValue converted = ee.coerceValue(value, expectedType);
                // CONVERTED is set when coerceValue returned another object, or when the found
                // type differs from the wanted one even though the same object came back, so an
                // int found where a long is wanted is marked either way.
                if (converted != value || type != null && !type.equals(expectedType)) {
                    slot |= CONVERTED;
                }
                value = converted;
            }
            return result(value, slot);
        } catch (EvaluationException e) {
            return error(e);
        } catch (EvaluationError e) {
            return error(e.getMessage());
        }
    }

    private TypedValue run(BlockStmt block, VirtualMachine vm) {
        // Every statement is built before any of them runs, so a build error in the last statement
        // leaves the earlier ones without effect.
        List<AbstractContextProvider> providers = new ArrayList<>();
        List<Statement> list = block.getStatements();
        for (int i = 0; i < list.size(); i++) {
            Statement statement = list.get(i);
            // The value of a last expression statement is the result shown.
            if (i == list.size() - 1 && statement instanceof ExpressionStmt
                    && !(((ExpressionStmt) statement).getExpression() instanceof VariableDeclarationExpr)) {
                // It is wrapped the way a return statement is, in a DeferredValueSource; a
                // declaration is left out of this because it has no value.
                CachedValue value = expr(((ExpressionStmt) statement).getExpression());
                if (value == null) {
                    return error(failure());
                }
                providers.add(new DeferredValueSource(ee, value));
                continue;
            }
            AbstractContextProvider provider = stmt(statement);
            if (provider == null) {
                return error(failure());
            }
            providers.add(provider);
        }
        try {
            // The top-level list is built with scoped false, unlike nested blocks.
            OuterBound outcome = new FirstMatchExpression(ee, providers, false).createContext();
            // A value comes back only when the outcome is a ValueHolder that holds one; otherwise,
            // as after plain statements, the result is the VM's void mirror with an empty name.
            if (outcome instanceof ValueHolder && ((ValueHolder) outcome).getValue() != null) {
                return result(((ValueHolder) outcome).getValue(), 0);
            }
            return new TypedValue(vm.mirrorOfVoid(), null, 0, "");
        } catch (EvaluationException e) {
            return error(e);
        } catch (EvaluationError e) {
            return error(e.getMessage());
        }
    }

    /** An import of the session: a type by its simple name, or every type of a package. */
    private TypedValue run(ImportDeclaration declaration, VirtualMachine vm) {
        // A static import is reported as unsupported, and the error carries the first message the
        // reporter kept.
        if (declaration.isStatic()) {
            return error(unsupported(declaration) == null ? failure() : "");
        }
        // Every segment gets the location of the whole name. JavaParser's name leaves out the
        // asterisk, so import java.util.* gives the path java, util.
        String[] parts = declaration.getNameAsString().split("\\.");
        Location2 at = loc(declaration.getName());
        NamePath path = new NamePath(parts[0], at);
        for (int i = 1; i < parts.length; i++) {
            path.append(parts[i], at, at);
        }
        AbstractContextProvider provider = declaration.isAsterisk() ? ee.importPackage(path, at, false) : ee.importType(path, at, false);
        if (provider == null) {
            return error(failure());
        }
        try {
            // Running the provider performs the import; its only result is the void mirror.
            provider.createContext();
            return new TypedValue(vm.mirrorOfVoid(), null, 0, "");
        } catch (EvaluationException e) {
            return error(e);
        }
    }

    private static TypedValue result(EvalValue value, int slot) throws EvaluationException {
        Value mirror = value.getValue();
        // A primitive value has exactly the type of its mirror.
        Type type = mirror instanceof PrimitiveValue ? mirror.type() : value.getType();
        // A reference keeps its declared static type rather than its runtime class, and the name
        // comes from getStringValue, which may throw EvaluationException.
        return new TypedValue(mirror, type, slot, value.getStringValue());
    }

    private String failure() {
        // An empty message when nothing was reported.
        return reporter.message != null ? reporter.message : "";
    }

    // ---- positions

    private int offset(Position position) {
        return lineStarts[Math.min(position.line, lineStarts.length) - 1] + position.column - 1;
    }

    private Location2 loc(Node node) {
        Location2 location = new Location2();
        // A node without a range keeps the fields a new Location2 has. Otherwise y is one past the
        // inclusive end, so cd in the example above spans 3 to 5.
        if (node.getBegin().isPresent() && node.getEnd().isPresent()) {
            location.x = offset(node.getBegin().get());
            location.y = offset(node.getEnd().get()) + 1;
        }
        return location;
    }

    // ---- expressions

    /** The names of a chain a.b.c of plain names, or null when the chain holds anything else. */
    private NamePath namePath(Expression expression) {
        // A bare name always gives a path, so null only comes from a field access over something
        // other than names, such as foo().x or a[0].length.
        if (expression instanceof NameExpr) {
            return new NamePath(((NameExpr) expression).getNameAsString(), loc(expression));
        }
        if (expression instanceof FieldAccessExpr) {
            FieldAccessExpr access = (FieldAccessExpr) expression;
            NamePath path = namePath(access.getScope());
            if (path != null) {
                // Each added segment gets its own name location plus the location of the access so
                // far: first a.b, then a.b.c.
                path.append(access.getNameAsString(), loc(access.getName()), loc(access));
            }
            return path;
        }
        return null;
    }

    private NamePath typePath(com.github.javaparser.ast.type.Type type, Node at) {
        // The greedy <.*> removes everything from the first < to the last >, so
        // java.util.Map<String, List<Integer>> becomes java.util.Map. Array brackets are already
        // gone with the element type, and every segment gets the location of at.
        String[] parts = type.getElementType().asString().replaceAll("<.*>", "").split("\\.");
        NamePath path = new NamePath(parts[0], loc(at));
        for (int i = 1; i < parts.length; i++) {
            path.append(parts[i], loc(at), loc(at));
        }
        return path;
    }

    private List args(List<Expression> arguments) {
        List list = new ArrayList();
        // Arguments are built left to right, and the first failure gives null for the whole list.
        for (Expression argument : arguments) {
            CachedValue value = expr(argument);
            if (value == null) {
                return null;
            }
            list.add(value);
        }
        return list;
    }

    private CachedValue expr(Expression e) {
        // Dispatches on node class in the order below; a class not matched reaches unsupported. A
        // null result means the build failed, and any message is in the reporter.
        Location2 at = loc(e);
        if (e instanceof EnclosedExpr) {
            // Parentheses leave no node of their own, and the inner expression keeps its own
            // location.
            return expr(((EnclosedExpr) e).getInner());
        }
        if (e instanceof IntegerLiteralExpr || e instanceof LongLiteralExpr || e instanceof DoubleLiteralExpr) {
            // The literal's source text, prefix and suffix included, goes to parseLiteral with its
            // underscores removed: 0x1F_FFL becomes 0x1FFFL and 1_000 becomes 1000.
            String token = e.toString().replace("_", "");
            ValueVisitor literal = ee.parseLiteral(token, at);
            return literal == null ? null : new ResultNode(ee, literal, at, true);
        }
        if (e instanceof CharLiteralExpr) {
            // Character and string literals are put back between quotes, because the create calls
            // take the quoted text.
            return new ResultNode(ee, ee.createCharLiteral("'" + ((CharLiteralExpr) e).getValue() + "'"), at, true);
        }
        if (e instanceof StringLiteralExpr) {
            ObjectValue value = ee.createStringValue("\"" + ((StringLiteralExpr) e).getValue() + "\"", at);
            return value == null ? null : new ResultNode(ee, value, at, true);
        }
        if (e instanceof BooleanLiteralExpr) {
            return new ResultNode(ee, new BooleanValueNode(ee, ((BooleanLiteralExpr) e).getValue()), at, true);
        }
        if (e instanceof NullLiteralExpr) {
            // null is an ObjectValue with no mirror and no type.
            return new ResultNode(ee, new ObjectValue(ee, null, null), at, true);
        }
        if (e instanceof NameExpr || e instanceof FieldAccessExpr) {
            NamePath path = namePath(e);
            if (path != null) {
                // A chain of plain names is handed to evaluateExpression as one path rather than
                // built member by member.
                return ee.evaluateExpression(path);
            }
            // Only a field access reaches this cast, since namePath never returns null for a bare
            // name; foo().x builds foo() first and then selects x from it.
            FieldAccessExpr access = (FieldAccessExpr) e;
            CachedValue scope = expr(access.getScope());
            return scope == null ? null : ee.selectField(scope, at, loc(access.getName()), access.getNameAsString(), at);
        }
        if (e instanceof ThisExpr) {
            ThisExpr self = (ThisExpr) e;
            // A qualified Outer.this passes the qualifier's text as a single path segment, dots
            // and all.
            if (self.getTypeName().isPresent()) {
                NamePath path = new NamePath(self.getTypeName().get().asString(), at);
                return ee.resolveReference(path, at, at, false);
            }
            return ee.createThisNode(at, false);
        }
        if (e instanceof ArrayAccessExpr) {
            ArrayAccessExpr access = (ArrayAccessExpr) e;
            CachedValue array = expr(access.getName());
            // The array is built before the index, and a null skips whatever is left.
            CachedValue index = array == null ? null : expr(access.getIndex());
            return index == null ? null : ee.createArrayAccess(array, loc(access.getIndex()), at, index, at);
        }
        if (e instanceof MethodCallExpr) {
            MethodCallExpr call = (MethodCallExpr) e;
            // Arguments are built before the receiver, so an error in an argument is the one kept
            // even when the receiver also fails.
            List args = args(call.getArguments());
            if (args == null) {
                return null;
            }
            String name = call.getNameAsString();
            Location2 nameAt = loc(call.getName());
            if (!call.getScope().isPresent()) {
                // With no receiver, invokeTarget gets a null path.
                return ee.invokeTarget(null, name, args, at, nameAt, at, at);
            }
            Expression scope = call.getScope().get();
            if (scope instanceof SuperExpr) {
                // For super.m(...), this is built with the super flag and used as the receiver,
                // and true is passed for the super call.
                CachedValue self = ee.createThisNode(loc(scope), true);
                return self == null ? null : ee.invokeWithReceiver(self, name, args, true, at, nameAt, at, at);
            }
            NamePath path = namePath(scope);
            // A receiver made of plain names goes as a path, as in the field case, so in
            // System.out.println(x) the receiver System.out is passed unbuilt.
            if (path != null) {
                return ee.invokeTarget(path, name, args, at, nameAt, at, at);
            }
            CachedValue receiver = expr(scope);
            return receiver == null ? null : ee.invokeWithReceiver(receiver, name, args, false, at, nameAt, at, at);
        }
        if (e instanceof ObjectCreationExpr) {
            ObjectCreationExpr creation = (ObjectCreationExpr) e;
            if (creation.getAnonymousClassBody().isPresent()) {
                // A class body in the creation is reported as unsupported.
                return unsupported(e);
            }
            List args = args(creation.getArguments());
            if (args == null) {
                return null;
            }
            if (creation.getScope().isPresent()) {
                CachedValue outer = expr(creation.getScope().get());
                // outer.new Inner(...) builds outer and passes only the simple name of the created
                // type.
                return outer == null ? null : ee.invokeOnValue(outer, creation.getType().getNameAsString(), args, at, at, at);
            }
            // Otherwise the type path goes to invokeTarget with a null method name, where a method
            // call would pass its name.
            return ee.invokeTarget(typePath(creation.getType(), creation.getType()), null, args, at, at, at, at);
        }
        if (e instanceof ArrayCreationExpr) {
            ArrayCreationExpr creation = (ArrayCreationExpr) e;
            List dims = new ArrayList();
            int empty = 0;
            // Sized levels go into dims in order, and unsized ones are only counted: new int[3][]
            // gives dims {3} with empty 1, and new int[]{1, 2} gives no dims (passed as null),
            // empty 1 and an initializer.
            for (com.github.javaparser.ast.ArrayCreationLevel level : creation.getLevels()) {
                if (level.getDimension().isPresent()) {
                    CachedValue dim = expr(level.getDimension().get());
                    if (dim == null) {
                        return null;
                    }
                    dims.add(dim);
                } else {
                    empty++;
                }
            }
            DescriptorList init = null;
            if (creation.getInitializer().isPresent()) {
                init = initializer(creation.getInitializer().get());
                if (init == null) {
                    return null;
                }
            }
            com.github.javaparser.ast.type.Type element = creation.getElementType();
            // Primitive element types go by name, all others by type path.
            if (element.isPrimitiveType()) {
                return ee.createNewArrayInstance(at, element.asString(), loc(element), dims.isEmpty() ? null : dims, empty, init);
            }
            return ee.createNewInstance(at, typePath(element, element), dims.isEmpty() ? null : dims, empty, init);
        }
        if (e instanceof UnaryExpr) {
            UnaryExpr unary = (UnaryExpr) e;
            CachedValue operand = expr(unary.getExpression());
            if (operand == null) {
                return null;
            }
            // The operator has no location of its own; the whole expression's location is used.
            Location2 opAt = at;
            switch (unary.getOperator()) {
                case LOGICAL_COMPLEMENT:
                    return ee.createBooleanCheck(operand, at, opAt);
                case PREFIX_INCREMENT:
                    return ee.createIncrement(operand, at, "+", opAt, false);
                case PREFIX_DECREMENT:
                    return ee.createIncrement(operand, at, "-", opAt, false);
                case POSTFIX_INCREMENT:
                    return ee.createIncrement(operand, at, "+", opAt, true);
                case POSTFIX_DECREMENT:
                    return ee.createIncrement(operand, at, "-", opAt, true);
                default:
                    // The other operators pass the first character of their text: - for minus, +
                    // for plus and ~ for bitwise complement.
                    return ee.createUnaryOperator(operand, at, unary.getOperator().asString().charAt(0), opAt);
            }
        }
        if (e instanceof BinaryExpr) {
            BinaryExpr binary = (BinaryExpr) e;
            CachedValue left = expr(binary.getLeft());
            // Left is built before right, and a null left skips right.
            CachedValue right = left == null ? null : expr(binary.getRight());
            if (right == null) {
                return null;
            }
            return binary(left, loc(binary.getLeft()), binary.getOperator().asString(), at, right, loc(binary.getRight()));
        }
        if (e instanceof AssignExpr) {
            AssignExpr assign = (AssignExpr) e;
            CachedValue target = expr(assign.getTarget());
            CachedValue value = target == null ? null : expr(assign.getValue());
            if (value == null) {
                return null;
            }
            // A compound operator is passed as its text, so a += 1 hands over += with its target
            // and value.
            return ee.createBinaryOperation(target, loc(assign.getTarget()), assign.getOperator().asString(), at, value, loc(assign.getValue()));
        }
        if (e instanceof ConditionalExpr) {
            ConditionalExpr conditional = (ConditionalExpr) e;
            CachedValue condition = expr(conditional.getCondition());
            CachedValue then = condition == null ? null : expr(conditional.getThenExpr());
            // Condition, then branch and else branch are built in order, and the first null stops
            // the rest.
            CachedValue otherwise = then == null ? null : expr(conditional.getElseExpr());
            if (otherwise == null) {
                return null;
            }
            return ee.createConditional(condition, loc(conditional.getCondition()), then, loc(conditional.getThenExpr()),
                    otherwise, loc(conditional.getElseExpr()), at);
        }
        if (e instanceof CastExpr) {
            CastExpr cast = (CastExpr) e;
            CachedValue value = expr(cast.getExpression());
            if (value == null) {
                return null;
            }
            com.github.javaparser.ast.type.Type type = cast.getType();
            // Three cases: (int) x goes by primitive name, (int[][]) x by element name with dims
            // 2, and (String[]) x by type path with dims 1.
            if (type.isPrimitiveType()) {
                return ee.createCast(type.asString(), value, loc(type), at);
            }
            int dims = type.getArrayLevel();
            if (type.getElementType().isPrimitiveType()) {
                return ee.createNamedAssignment(type.getElementType().asString(), loc(type), dims, value, loc(type), at);
            }
            return ee.createTypedAssignment(typePath(type, type), dims, value, loc(type), at);
        }
        if (e instanceof InstanceOfExpr) {
            InstanceOfExpr test = (InstanceOfExpr) e;
            if (test.getPattern().isPresent()) {
                // A pattern such as o instanceof String s is reported as unsupported.
                return unsupported(e);
            }
            CachedValue value = expr(test.getExpression());
            if (value == null) {
                return null;
            }
            com.github.javaparser.ast.type.ReferenceType type = test.getType();
            // The target type is resolved while the tree is built: int[] goes by element name with
            // one level, and String or String[] by type path with 0 or 1 levels. A null type stops
            // the build.
            ReferenceType target = type.getElementType().isPrimitiveType()
                    ? ee.findArrayTypeByName(type.getElementType().asString(), loc(type), type.getArrayLevel())
                    : ee.resolveArrayType(typePath(type, type), type.getArrayLevel());
            return target == null ? null : ee.createInstanceOf(value, at, target, loc(type));
        }
        if (e instanceof ClassExpr) {
            com.github.javaparser.ast.type.Type type = ((ClassExpr) e).getType();
            // void.class and primitive class literals go by name, int[].class as int with one
            // level, and everything else by type path.
            if (type.getElementType().isPrimitiveType() || type.isVoidType()) {
                return ee.createValueByName(type.getElementType().asString(), at, type.getArrayLevel());
            }
            return ee.createValueAt(typePath(type, type), type.getArrayLevel(), at);
        }
        // Any other expression, such as a lambda, a method reference or a switch expression, is
        // reported by its node class name.
        return unsupported(e);
    }

    private CachedValue binary(CachedValue left, Location2 leftAt, String op, Location2 at, CachedValue right, Location2 rightAt) {
        // Groups operators by kind; the default takes what is left of BinaryExpr's operators, &&
        // and ||.
        switch (op) {
            case "+":
            case "-":
            case "*":
            case "/":
            case "%":
                return ee.createArithmeticOperation(left, leftAt, right, rightAt, op, at);
            case "&":
            case "|":
            case "^":
                return ee.createBitwiseOperation(left, leftAt, right, rightAt, op, at);
            case "<<":
            case ">>":
            case ">>>":
                return ee.createShiftOperation(left, leftAt, right, rightAt, op, at);
            case "<":
            case ">":
            case "<=":
            case ">=":
                return ee.createRelationalOperation(left, leftAt, right, rightAt, op, at);
            case "==":
            case "!=":
                return ee.createEqualityOperation(left, leftAt, right, rightAt, op, at);
            default:
                return ee.createLogicalOperation(left, leftAt, right, rightAt, op, at);
        }
    }

    /**
     * Nested braces recurse, so {{1, 2}, {3}} becomes a list of two DescriptorLists; any failed
     * element makes the whole result null.
     */
    private DescriptorList initializer(ArrayInitializerExpr init) {
        List items = new ArrayList();
        for (Expression value : init.getValues()) {
            Object item = value instanceof ArrayInitializerExpr ? initializer((ArrayInitializerExpr) value) : expr(value);
            if (item == null) {
                return null;
            }
            items.add(item);
        }
        return new DescriptorList(items, loc(init));
    }

    private CachedValue unsupported(Node node) {
        // The message is only the node's simple class name, such as LambdaExpr, reported as fatal
        // and not as a warning, so the Reporter keeps it if it comes first.
        reporter.report(node.getClass().getSimpleName(), loc(node), true, false);
        return null;
    }

    // ---- statements

    /** The JDI type a declaration names; primitive types come from mirrors of the debugged VM. */
    private Type declaredType(com.github.javaparser.ast.type.Type type, Node at) {
        // Reference types, arrays included, go by type path and level count, and arrays of
        // primitives by element name; a plain primitive takes the type of a mirror of a zero
        // value, whose value does not matter.
        com.github.javaparser.ast.type.Type element = type.getElementType();
        if (!element.isPrimitiveType()) {
            return ee.resolveArrayType(typePath(type, at), type.getArrayLevel());
        }
        if (type.getArrayLevel() > 0) {
            return ee.findArrayTypeByName(element.asString(), loc(at), type.getArrayLevel());
        }
        VirtualMachine vm = ee.vm;
        switch (element.asPrimitiveType().getType()) {
            case BOOLEAN:
                return vm.mirrorOf(false).type();
            case BYTE:
                return vm.mirrorOf((byte) 0).type();
            case CHAR:
                return vm.mirrorOf('0').type();
            case SHORT:
                return vm.mirrorOf((short) 0).type();
            case INT:
                return vm.mirrorOf(0).type();
            case LONG:
                return vm.mirrorOf(0L).type();
            case FLOAT:
                return vm.mirrorOf(0f).type();
            default:
                // default stands for double, the only primitive kind not listed above.
                return vm.mirrorOf(0d).type();
        }
    }

    private LocalVariableDeclarer declare(VariableDeclarationExpr declaration) {
        // All declarators share one resolved type; a failure in the type or in any initializer
        // makes the whole declaration null.
        Type type = declaredType(declaration.getElementType(), declaration);
        if (type == null) {
            return null;
        }
        List variables = new ArrayList();
        for (VariableDeclarator declarator : declaration.getVariables()) {
            Variable variable = new Variable(declarator.getNameAsString(), loc(declarator.getName()));
            // count is the declarator's array levels beyond those of the element type, so 2 - 0 =
            // 2 for a declarator of type int[][] over element type int.
            variable.count = declarator.getType().getArrayLevel() - declaration.getElementType().getArrayLevel();
            if (declarator.getInitializer().isPresent()) {
                Expression init = declarator.getInitializer().get();
                Object value = init instanceof ArrayInitializerExpr ? initializer((ArrayInitializerExpr) init) : expr(init);
                if (value == null) {
                    return null;
                }
                variable.setValue(value);
            }
            variables.add(variable);
        }
        // The location is that of the whole declaration, not of each declarator.
        return ee.declareLocals(type, variables, loc(declaration));
    }

    private AbstractContextProvider block(List<Statement> statements, boolean scoped) {
        // The scope is popped in finally, so pushes and pops stay balanced even when a statement
        // fails and null is returned; names declared inside resolve only while this block is
        // built.
        ee.pushDeclarationScope();
        try {
            List providers = new ArrayList();
            for (Statement statement : statements) {
                AbstractContextProvider provider = stmt(statement);
                if (provider == null) {
                    return null;
                }
                providers.add(provider);
            }
            return new FirstMatchExpression(ee, providers, scoped);
        } finally {
            ee.popDeclarationScope();
        }
    }

    private AbstractContextProvider stmt(Statement s) {
        Location2 at = loc(s);
        if (s instanceof EmptyStmt) {
            // An empty statement is a list of no statements.
            return new FirstMatchExpression(ee, null, false);
        }
        if (s instanceof ExpressionStmt) {
            Expression expression = ((ExpressionStmt) s).getExpression();
            if (expression instanceof VariableDeclarationExpr) {
                return declare((VariableDeclarationExpr) expression);
            }
            CachedValue value = expr(expression);
            // A statement expression is wrapped in a ReleaseStatement, unlike the last expression
            // at the top level, which is turned into the shown value.
            return value == null ? null : new ReleaseStatement(ee, value);
        }
        if (s instanceof BlockStmt) {
            // A nested block is scoped; the top-level list is not.
            return block(((BlockStmt) s).getStatements(), true);
        }
        if (s instanceof IfStmt) {
            IfStmt test = (IfStmt) s;
            CachedValue condition = expr(test.getCondition());
            AbstractContextProvider then = condition == null ? null : stmt(test.getThenStmt());
            if (then == null) {
                return null;
            }
            AbstractContextProvider otherwise = null;
            if (test.getElseStmt().isPresent()) {
                otherwise = stmt(test.getElseStmt().get());
                if (otherwise == null) {
                    return null;
                }
            }
            // A missing else branch is passed as null.
            return ee.createIf(condition, loc(test.getCondition()), then, otherwise);
        }
        if (s instanceof WhileStmt || s instanceof DoStmt) {
            boolean testFirst = s instanceof WhileStmt;
            Expression conditionExpr = testFirst ? ((WhileStmt) s).getCondition() : ((DoStmt) s).getCondition();
            CachedValue condition = expr(conditionExpr);
            AbstractContextProvider body = condition == null ? null
                    : stmt(testFirst ? ((WhileStmt) s).getBody() : ((DoStmt) s).getBody());
            // testFirst tells the while loop, which tests before its body, from the do loop, which
            // tests after; neither has init or update parts.
            return body == null ? null : ee.createLoop(condition, loc(conditionExpr), body, testFirst, null, null, false);
        }
        if (s instanceof ForStmt) {
            ForStmt loop = (ForStmt) s;
            // The scope opens before the init part and closes after the body, so names declared in
            // init resolve in the condition, the update and the body.
            ee.pushDeclarationScope();
            try {
                List init = new ArrayList();
                for (Expression expression : loop.getInitialization()) {
                    // Each init expression is wrapped again as an expression statement, so a
                    // declaration in it goes through declare.
                    AbstractContextProvider provider = stmt(new ExpressionStmt(expression));
                    if (provider == null) {
                        return null;
                    }
                    init.add(provider);
                }
                // A missing condition, as in for (;;), stays null.
                CachedValue condition = null;
                if (loop.getCompare().isPresent()) {
                    condition = expr(loop.getCompare().get());
                    if (condition == null) {
                        return null;
                    }
                }
                List update = new ArrayList();
                for (Expression expression : loop.getUpdate()) {
                    CachedValue value = expr(expression);
                    if (value == null) {
                        return null;
                    }
                    update.add(new ReleaseStatement(ee, value));
                }
                AbstractContextProvider body = stmt(loop.getBody());
                if (body == null) {
                    return null;
                }
                return ee.createLoop(condition, at, body, true, new FirstMatchExpression(ee, init, false),
                        new FirstMatchExpression(ee, update, false), true);
            } finally {
                ee.popDeclarationScope();
            }
        }
        if (s instanceof ForEachStmt) {
            ForEachStmt loop = (ForEachStmt) s;
            // The iterable is built before the loop variable is declared, so the variable is not
            // in scope inside it.
            CachedValue iterable = expr(loop.getIterable());
            if (iterable == null) {
                return null;
            }
            ee.pushDeclarationScope();
            try {
                VariableDeclarationExpr declaration = loop.getVariable();
                Type type = declaredType(declaration.getElementType(), declaration);
                if (type == null) {
                    return null;
                }
                List variables = new ArrayList();
                // Only the first declarator is used, located at the whole declaration.
                variables.add(new Variable(declaration.getVariable(0).getNameAsString(), loc(declaration)));
                LocalVariableDeclarer declarer = ee.declareLocals(type, variables, loc(declaration));
                AbstractContextProvider body = declarer == null ? null : stmt(loop.getBody());
                return body == null ? null : ee.createForEach(declarer, iterable, loc(loop.getIterable()), body);
            } finally {
                ee.popDeclarationScope();
            }
        }
        if (s instanceof BreakStmt) {
            BreakStmt stop = (BreakStmt) s;
            // break and continue keep only their label text, which is null when there is no label.
            return new ReferenceNodeFactory(ee, stop.getLabel().isPresent() ? stop.getLabel().get().asString() : null);
        }
        if (s instanceof ContinueStmt) {
            ContinueStmt next = (ContinueStmt) s;
            return new NamedValue3(ee, next.getLabel().isPresent() ? next.getLabel().get().asString() : null);
        }
        if (s instanceof LabeledStmt) {
            LabeledStmt labeled = (LabeledStmt) s;
            AbstractContextProvider inner = stmt(labeled.getStatement());
            return inner == null ? null : new NamedExpression(ee, labeled.getLabel().asString(), inner);
        }
        if (s instanceof ReturnStmt) {
            ReturnStmt exit = (ReturnStmt) s;
            CachedValue value = null;
            if (exit.getExpression().isPresent()) {
                value = expr(exit.getExpression().get());
                if (value == null) {
                    return null;
                }
            }
            // A bare return passes null.
            return new DeferredValueSource(ee, value);
        }
        if (s instanceof ThrowStmt) {
            CachedValue value = expr(((ThrowStmt) s).getExpression());
            return value == null ? null : ee.createThrow(value, at);
        }
        if (s instanceof AssertStmt) {
            AssertStmt check = (AssertStmt) s;
            CachedValue condition = expr(check.getCheck());
            CachedValue message = null;
            // The message is built only when the condition was built.
            if (condition != null && check.getMessage().isPresent()) {
                message = expr(check.getMessage().get());
                if (message == null) {
                    return null;
                }
            }
            return condition == null ? null : ee.createAssert(condition, loc(check.getCheck()), message, at);
        }
        if (s instanceof SwitchStmt) {
            SwitchStmt choice = (SwitchStmt) s;
            CachedValue selector = expr(choice.getSelector());
            if (selector == null) {
                return null;
            }
            List branches = new ArrayList();
            // One scope spans all entries, so a declaration in one case group resolves in the
            // groups after it.
            ee.pushDeclarationScope();
            try {
                for (SwitchEntry entry : choice.getEntries()) {
                    List labels = new ArrayList();
                    if (entry.getLabels().isEmpty()) {
                        // An entry with no labels, the default, gets an ErrorOnExecute at its
                        // location as its only label.
                        labels.add(new ErrorOnExecute(ee, loc(entry)));
                    }
                    for (Expression label : entry.getLabels()) {
                        // An enum constant label is a bare name of the selector's type.
                        CachedValue value = label instanceof NameExpr ? ee.resolveEnumOrValue(namePath(label), selector) : expr(label);
                        if (value == null) {
                            return null;
                        }
                        labels.add(value);
                    }
                    List statements = new ArrayList();
                    for (Statement statement : entry.getStatements()) {
                        AbstractContextProvider provider = stmt(statement);
                        if (provider == null) {
                            return null;
                        }
                        statements.add(provider);
                    }
                    // An arrow entry ends the switch after its own body.
                    if (entry.getType() != SwitchEntry.Type.STATEMENT_GROUP) {
                        // The node added is the same one that an unlabeled break; builds.
                        statements.add(new ReferenceNodeFactory(ee, null));
                    }
                    branches.add(new ListPair(labels, statements));
                }
            } finally {
                ee.popDeclarationScope();
            }
            return ee.createSwitch(selector, branches, at);
        }
        if (s instanceof TryStmt) {
            TryStmt attempt = (TryStmt) s;
            if (!attempt.getResources().isEmpty()) {
                // A try with resources is reported as unsupported.
                return unsupportedStatement(s);
            }
            // The try body is built as a scoped block.
            AbstractContextProvider body = block(attempt.getTryBlock().getStatements(), true);
            if (body == null) {
                return null;
            }
            List handlers = new ArrayList();
            for (CatchClause clause : attempt.getCatchClauses()) {
                // Each catch gets its own scope holding its parameter, which is declared before
                // the handler body is built so the body can resolve it.
                ee.pushDeclarationScope();
                try {
                    Type type = declaredType(clause.getParameter().getType(), clause.getParameter());
                    if (type == null) {
                        return null;
                    }
                    List variables = new ArrayList();
                    variables.add(new Variable(clause.getParameter().getNameAsString(), loc(clause.getParameter())));
                    LocalVariableDeclarer declarer = ee.declareLocals(type, variables, loc(clause.getParameter()));
                    // The handler body's list is built with scoped false, unlike the try and
                    // finally bodies.
                    AbstractContextProvider handler = declarer == null ? null : block(clause.getBody().getStatements(), false);
                    if (handler == null) {
                        return null;
                    }
                    // Each handler pairs its parameter's declarer with its body.
                    handlers.add(new DeclarationSource(declarer, handler));
                } finally {
                    ee.popDeclarationScope();
                }
            }
            AbstractContextProvider last = null;
            if (attempt.getFinallyBlock().isPresent()) {
                last = block(attempt.getFinallyBlock().get().getStatements(), true);
                if (last == null) {
                    return null;
                }
            }
            // last stays null when there is no finally block.
            return ee.createTry(body, handlers, last);
        }
        // Any other statement, such as synchronized, yield or a local class, is reported by its
        // node class name.
        return unsupportedStatement(s);
    }

    private AbstractContextProvider unsupportedStatement(Statement s) {
        reporter.report(s.getClass().getSimpleName(), loc(s), true, false);
        return null;
    }
}
