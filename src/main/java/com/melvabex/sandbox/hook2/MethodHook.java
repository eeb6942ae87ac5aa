package com.melvabex.sandbox.hook2;

import android.content.Context;

import java.lang.reflect.Method;

public class MethodHook {
    private Object result = null;
    private boolean resultSet = false;

    public static MethodHook firstArgument() {
        return new ArgumentIndexHook(0);
    }

    public static MethodHook lastArgument() {
        return new ArgumentIndexHook(-1);
    }

    protected Object afterCall(Object receiver, Method method, Object[] args, Object result, Context context) {
        return result;
    }

    protected void setResult(Object result) {
        this.result = result;
        this.resultSet = true;
    }

    protected boolean beforeCall(Object receiver, Method method, Object[] args, Context context) {
        return false;
    }

    public final synchronized Object invoke(Object receiver, Method method, Object[] args, Context context) throws Throwable {
        resultSet = false;
        result = null;
        if (beforeCall(receiver, method, args, context) && resultSet) {
            return result;
        }
        Object invokeResult = method.invoke(receiver, args);
        return afterCall(receiver, method, args, invokeResult, context);
    }

    public static class ArgumentIndexHook extends MethodHook {
        private int argIndex;

        public ArgumentIndexHook(int argIndex) {
            this.argIndex = argIndex;
        }

        @Override
        protected Object afterCall(Object receiver, Method method, Object[] args, Object result, Context context) {
            return super.afterCall(receiver, method, args, result, context);
        }

        @Override
        protected boolean beforeCall(Object receiver, Method method, Object[] args, Context context) {
            if (args != null) {
                int index = argIndex;
                if (index < 0) {
                    index += args.length;
                }
                if (index >= 0 && index < args.length && (args[index] == null || (args[index] instanceof String))) {
                    args[index] = context.getPackageName();
                }
            }
            return super.beforeCall(receiver, method, args, context);
        }
    }

    public static class ReturnValueHook extends MethodHook {
        private Object value;

        public ReturnValueHook(Object value) {
            this.value = value;
        }

        @Override
        protected boolean beforeCall(Object receiver, Method method, Object[] args, Context context) {
            setResult(value);
            return true;
        }
    }
}
