/*
 * Converts a power value into a speed by balancing power against rolling, grade and drag losses
 * over one step, solved with Newton's method. getInstance must run first, because on its first
 * call it fixes totalWeight (stored user weight plus 7) and the weight force gravity, and
 * calculate_speed reads both. calculate_speed keeps the previous power and speed in static fields
 * and feeds them into the next call, so calls must come in time order. The two setters overwrite
 * that history, for example to start again from rest.
 */
package com.cydavex.viscene.logic.util.PowerAndSpeed;

import com.cydavex.viscene.logic.model.user.SaveSharedPreference;
import com.cydavex.viscene.logic.util.LogUtil;
import com.cydavex.viscene.logic.util.mApplication;

public class PowerToSpeed {
    private static final double g = 9.8067;
    private static final double c_drag = 0.19657071;
    private static final double c_rolling = 0.005;
    private static double gravity;
    private static int totalWeight;
    private static double velocity_last;
    private static double power_last;
    private static PowerToSpeed powerToSpeed;

    private PowerToSpeed() {

    }

    public static synchronized PowerToSpeed getInstance() {
        if( powerToSpeed == null ) {
            powerToSpeed = new PowerToSpeed();

            int userWeight = SaveSharedPreference.getUserWeight(mApplication.getContext());
            int extraWeight = 7;
            // Computed once, on the first getInstance call; later calls reuse this value.
            totalWeight = userWeight + extraWeight;
            gravity = g * totalWeight;
        }
        return powerToSpeed;
    }

    public static void setVelocity_last(double velocity_last) {
        PowerToSpeed.velocity_last = velocity_last;
    }

    public static void setPower_last(double power_last) {
        PowerToSpeed.power_last = power_last;
    }

    public synchronized double calculate_speed(double power, int grade) {
        // grade is read in thousandths: grade -5 gives slope -0.005 and an angle of about -0.005
        // rad.
        double gradeRadius = Math.atan(grade / 1000d);
        double gs_cosTheta = gravity * Math.cos(gradeRadius);

        //牛顿迭代法求解速度
        double f = c_rolling * gs_cosTheta + gravity * Math.sin(gradeRadius);
        double A = c_drag * 0.5;
        double B = f * 0.5;
        double C = totalWeight * 0.5;
        // Zero or negative power clears the history as well, so the next call starts from rest.
        if (power <= 0) {
            power_last = power;
            velocity_last = 0;
            return 0;
        }
        double velocityLastSquare = velocity_last * velocity_last;
        // The start guess ignores all losses. With totalWeight 77, power 100 and zero history, t =
        // 100/154 ≈ 0.65, so the guess is about 0.81.
        double t = (power + power_last) / (2 * totalWeight) + velocityLastSquare;
        double initialVelocity = Math.sqrt(t);
        // e is always ±1 here, which is only enough to enter the loop; its sign is not used
        // afterwards.
        double e = -A * initialVelocity * initialVelocity * 3 - totalWeight * initialVelocity - B > 0 ? 1 : -1;
        double velocity = initialVelocity;
        int i = 0;
        while (Math.abs(e) > 0.00001) {
            double velocitySquare = velocity * velocity;
            // The root of this function is the new speed: the mean of the current and previous
            // power, minus the mean rolling, grade and drag terms, equals the change in
            // totalWeight·v²/2.
            double numerator = -(velocity + velocity_last) * B - (velocitySquare * velocity + velocity_last * velocityLastSquare) * A + (power + power_last) * 0.5 + (velocityLastSquare - velocitySquare) * C;
            // Exact derivative of numerator with respect to velocity, since 2·C equals
            // totalWeight.
            double derivativeValue = velocitySquare * -A * 3 - totalWeight * velocity - B;
            if (Math.abs(derivativeValue) < 0.00001) {
                //导数过小时回到初始估计值并停止迭代
                e = 0;
                velocity = initialVelocity;
            } else {
                e = numerator / derivativeValue;
                velocity = velocity - e;
            }
            i++;
            LogUtil.d("PowerToSpeed", "t:" + i + " function_v:" + numerator + "\t derivative_v:" + derivativeValue + "\t e:" + e + "\t velocity:" + velocity);
        }
        if (velocity < 0) {
            // A root on the negative side is reported as its magnitude and is also stored as the
            // next velocity_last.
            velocity = Math.abs(velocity);
        }
        power_last = power;
        velocity_last = velocity;
        return velocity;
    }
}
