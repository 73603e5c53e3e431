/*
 * Stand-in for the game's native engine (a C++ library, not in this repo). The shadows beside
 * this file take the place of every native method of Native, IapManager and NativeMain under
 * Robolectric; each call is recorded here with its arguments and thread, and printed.
 */
package enginestub;

import java.util.ArrayList;
import java.util.List;

public class Engine {
    /** One call the engine heard. */
    public static class Call {
        public final String name;
        public final Object[] args;
        public final String thread;

        Call(String szName, Object[] args) {
            name = szName;
            this.args = args;
            thread = Thread.currentThread().getName();
        }

        @Override
        public String toString() {
            StringBuilder cText = new StringBuilder(name).append('(');
            for (int i = 0; i < args.length; ++i) {
                Object cArg = args[i];
                if (i > 0) cText.append(", ");
                if (cArg instanceof int[]) cText.append("int[").append(((int[]) cArg).length).append(']');
                else if (cArg instanceof byte[]) cText.append("byte[").append(((byte[]) cArg).length).append(']');
                else cText.append(cArg);
            }
            return cText.append(") on ").append(thread).toString();
        }
    }

    private static final List<Call> s_cCalls = new ArrayList<>();

    static void hear(String szName, Object... args) {
        Call cCall = new Call(szName, args);
        System.out.println("engine heard " + cCall);
        synchronized (s_cCalls) {
            s_cCalls.add(cCall);
            s_cCalls.notifyAll();
        }
    }

    /** Every call heard so far, oldest first. */
    public static List<Call> calls() {
        synchronized (s_cCalls) {
            return new ArrayList<>(s_cCalls);
        }
    }

    public static void clear() {
        synchronized (s_cCalls) {
            s_cCalls.clear();
        }
    }

    /** Waits up to ms milliseconds for the first call of that name, and returns it or null. */
    public static Call await(String szName, long ms) throws InterruptedException {
        long lEnd = System.currentTimeMillis() + ms;
        synchronized (s_cCalls) {
            while (true) {
                for (Call cCall : s_cCalls) {
                    if (cCall.name.equals(szName)) return cCall;
                }
                long lLeft = lEnd - System.currentTimeMillis();
                if (lLeft <= 0) return null;
                s_cCalls.wait(lLeft);
            }
        }
    }
}
