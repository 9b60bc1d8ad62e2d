/*
 * Builds a log tag naming the calling code's source file and line, read from a fresh stack trace,
 * such as "(Foo.java:42)".
 */
package hlds.tst.hl365;

class Util {

    public static final String getTag() {
        // Index 1 is the caller, because index 0 is getTag itself.
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        String clsName = caller.getClassName();
        String fileName = caller.getFileName();
        String clsSimpleName = clsName.substring(clsName.lastIndexOf(".") + 1);
        String methodName = caller.getMethodName();
        int lineNum = caller.getLineNumber();
        String tag = "(" + fileName + ":" + lineNum + ")";
        return tag;
    }
}
