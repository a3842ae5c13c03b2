/*
 * Holds a reported exception as four values set once through the nested Builder and read back
 * through getters: a category, a name, a reason and call-stack lines.
 */
package com.mm.rifle.exception;

public class RifleException {

    private RifleExceptionType category;
    private String name;
    private String reason;
    private String[] callStack;

    private RifleException(Builder builder) {
        this.category = builder.category;
        this.name = builder.name;
        this.reason = builder.reason;
        this.callStack = builder.callStack;
    }

    public RifleExceptionType getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public String getReason() {
        return reason;
    }

    /**
     * Returns the same array the builder was given, not a copy.
     */
    public String[] getCallStack() {
        return callStack;
    }

    public static final class Builder {
        private String name;
        private String reason;
        private String[] callStack;
        private RifleExceptionType category;

        /**
         * Category is the only value required up front; name, reason and call stack stay null
         * unless they are set.
         */
        public Builder(RifleExceptionType category) {
            category(category);
        }

        private Builder category(RifleExceptionType category) {
            this.category = category;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder reason(String reason) {
            this.reason = reason;
            return this;
        }

        public Builder callStack(String[] callStack) {
            this.callStack = callStack;
            return this;
        }

        public RifleException build() {
            // Each call creates a new instance from the builder's current values, so one builder
            // can produce several exceptions.
            return new RifleException(this);
        }
    }
}
