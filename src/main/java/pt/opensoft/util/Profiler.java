package pt.opensoft.util;

import pt.opensoft.logging.Logger;

/**
 * Um "profiler", que tira vantagem das camadas de acesso que possam existir, usando
 * as possibilidades potenciais do sistema operativo.
 */

public class Profiler {

    private static boolean enabled = false;

    static {
        // Calling the native method once checks that the symbol really links. Any
        // UnsatisfiedLinkError leaves enabled false.
        try {
            System.loadLibrary("profiler");
            getCurrentThreadCpuTime();
            enabled = true;
        } catch (UnsatisfiedLinkError e) {
            Logger.getDefault().warn(
                    "[INIT] Couldn't load profiler module (profiler). Make sure it is in the PATH.");
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Devolve o CPU time de execucao da thread corrente, em milisegundos. Este metodo usa JNI para invocar metodos
     * implementados ao nivel do
     * sistema operativo, e que permitem retirar a informacao pretendida de forma rapida e precisa. So deve ser usado se
     * a propriedade
     * <code>isEnabled()</code> retornar <code>true</code>, caso contrario este metodo devolve sempre <code>0</code>.
     *
     * @return o tempo de CPU do thread corrente,
     */
    public static long getCurrentCpuTime() {
        if (!enabled) {
            return 0;
        } else {
            // The native value is divided by 1 000 000 to give milliseconds, e.g. 2 500 000 000
            // becomes 2500.
            return getCurrentThreadCpuTime() / 1000000;
        }
    }

    private static native long getCurrentThreadCpuTime();

}
