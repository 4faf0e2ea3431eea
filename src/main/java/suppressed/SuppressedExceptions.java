/*
 * Attaches one throwable to another as suppressed by calling Throwable.addSuppressed through
 * reflection, with the method looked up once by a holder class on first use. When the runtime has
 * no such method the call does nothing, and any failure is rethrown unchecked. getStrategy
 * separately returns a new random source on each call.
 */
package suppressed;

import java.lang.reflect.Method;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.FallbackThreadLocalRandom;
import kotlin.random.Random;

public class SuppressedExceptions {
    public Random getStrategy() {
        return new FallbackThreadLocalRandom();
    }

    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            // Null arguments throw from these checks, and the catch below rethrows that same
            // exception.
            Intrinsics.checkParameterIsNotNull(cause, "cause");
            Intrinsics.checkParameterIsNotNull(exception, "exception");
            Method method = SuppressedMethodHolder.addSuppressedMethod;
            if (method != null) {
                method.invoke(cause, exception);
            }
        } catch (Throwable thrown) {
            // Checked reflection exceptions such as InvocationTargetException are rethrown as they
            // are, without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Declared to return RuntimeException only so callers can write throw sneakyThrow(...); it
        // never returns.
        throw (T) thrown;
    }

    private static final class SuppressedMethodHolder {
        public static final Method addSuppressedMethod;
        static {
            Method found;
            int index = 0;
            Method[] methods = Throwable.class.getMethods();
            Intrinsics.checkExpressionValueIsNotNull(methods, "throwableMethods");
            int count = methods.length;
            // The linear scan stops at the first public method named addSuppressed that takes
            // exactly one Throwable; singleOrNull yields null for zero or several parameters, so
            // those never match.
            while (true) {
                if (index >= count) {
                    found = null;
                    break;
                }
                Method method = methods[index];
                Intrinsics.checkExpressionValueIsNotNull(method, "it");
                boolean matches = false;
                if (Intrinsics.areEqual(method.getName(), "addSuppressed")) {
                    Class[] parameterTypes = method.getParameterTypes();
                    Intrinsics.checkExpressionValueIsNotNull(parameterTypes, "it.parameterTypes");
                    if (Intrinsics.areEqual(ArraysKt.singleOrNull(parameterTypes), Throwable.class)) {
                        matches = true;
                    }
                }
                if (matches) {
                    found = method;
                    break;
                }
                index++;
            }
            addSuppressedMethod = found;
            for (Method method : methods) {
                Intrinsics.checkExpressionValueIsNotNull(method, "it");
                if (Intrinsics.areEqual(method.getName(), "getSuppressed")) {
                    break;
                }
            }
        }

        static {
            new SuppressedMethodHolder();
        }
    }
}
