package suppressed;

import java.lang.reflect.Method;

import a5.DefaultStrategy;
import a5.Strategy;
import p4.ArrayUtils;
import z4.NullChecks;

public class SuppressedExceptions {
    public Strategy getStrategy() {
        return new DefaultStrategy();
    }

    /**
     * Attaches exception to cause through reflection. Does nothing when the runtime's Throwable
     * has no addSuppressed(Throwable). Both arguments must be non-null.
     */
    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            NullChecks.checkParameterIsNotNull(cause, "cause");
            NullChecks.checkParameterIsNotNull(exception, "exception");
            Method method = SuppressedMethodHolder.addSuppressedMethod;
            if (method != null) {
                method.invoke(cause, exception);
            }
        } catch (Throwable thrown) {
            // Every failure, including null-check errors and the InvocationTargetException from
            // invoke, is rethrown as is, without wrapping or declaring it.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable propagates. The return type exists only so
        // callers can write throw.
        throw (T) thrown;
    }

    private static final class SuppressedMethodHolder {
        public static final Method addSuppressedMethod;
        static {
            Object obj;
            int i11 = 0;
            // Looked up once, on first use of the holder. Stays null when no public addSuppressed
            // takes exactly one Throwable.
            Method[] methods = Throwable.class.getMethods();
            NullChecks.checkExpressionValueIsNotNull(methods, "throwableMethods");
            int length2 = methods.length;
            while (true) {
                if (i11 >= length2) {
                    obj = null;
                    break;
                }
                Method method = methods[i11];
                NullChecks.checkExpressionValueIsNotNull(method, "it");
                boolean matches = false;
                if (NullChecks.areEqual(method.getName(), "addSuppressed")) {
                    Class[] parameterTypes = method.getParameterTypes();
                    NullChecks.checkExpressionValueIsNotNull(parameterTypes, "it.parameterTypes");
                    if (NullChecks.areEqual((Class) ArrayUtils.singleOrNull(parameterTypes), Throwable.class)) {
                        matches = true;
                    }
                }
                if (matches) {
                    obj = method;
                    break;
                }
                i11++;
            }
            addSuppressedMethod = (Method) obj;
            for (Method method2 : methods) {
                NullChecks.checkExpressionValueIsNotNull(method2, "it");
                if (NullChecks.areEqual(method2.getName(), "getSuppressed")) {
                    break;
                }
            }
        }

        static {
            new SuppressedMethodHolder();
        }
    }
}
