/*
 * Immutable value pairing a stage number with a stage name, compared and hashed on both fields and
 * printed as "[number:name]"; for example, new Stage(2, "copy") prints "[2:copy]". getInit()
 * returns one shared instance with number 0 and an empty name.
 */
package com.velvera.ssm.tasks;

import com.google.common.base.Objects;

public class Stage implements IStage {

    private final String mStateName;

    private final int mCurrentStage;

    public Stage(int num, String stageName) {
        mStateName = stageName;
        mCurrentStage = num;
    }

    @Override
    public int getCurrentStage(){
        return this.mCurrentStage;
    }

    @Override
    public String getStageName() {
        return this.mStateName;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        return sb.append("[")
                .append(mCurrentStage)
                .append(":")
                .append(mStateName)
                .append("]")
                .toString();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mCurrentStage, mStateName);
    }

    @Override
    public boolean equals(Object that) {
        if (that instanceof Stage) {
            Stage other = (Stage) that;
            // Two null names compare equal through Objects.equal, and subclasses pass the
            // instanceof check too.
            return Objects.equal(mCurrentStage, other.mCurrentStage) && Objects.equal(mStateName, other.mStateName);
        }
        return false;
    }

    private static final Stage initStage = new Stage(0, "");

    public static Stage getInit() {
        return initStage;
    }

}
