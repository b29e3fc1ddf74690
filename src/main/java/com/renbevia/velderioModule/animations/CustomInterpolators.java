/*
 * Supplies shared Interpolator constants that map an animation's elapsed fraction t, from 0 to 1,
 * to an output fraction. Most are cubic Bezier curves from PathInterpolatorCompat.create(x1, y1,
 * x2, y2) with ends fixed at (0,0) and (1,1); the rest are small stateless classes that build each
 * curve from straight pieces chosen by if-branches on t. Each constant is made once when the class
 * loads and one instance serves every animator that uses it, such as the dash line, centre, ball
 * path and fade curves in the basketball animations.
 */
package com.renbevia.velderioModule.animations;

import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.animation.Interpolator;

/**
 * Has only static members, so it is used without an instance; EasingsConstants groups the named
 * easing curves and the outer fields hold the curves the animations use.
 */
public class CustomInterpolators {

    /* Easing Constants. Please, refer to;
        http://easings.net/#easeOutSine */
    public static class EasingsConstants {

        /************************************ sine ************************************/
        public static final Interpolator easeInSine = PathInterpolatorCompat.create(0.470f, 0.000f, 0.745f, 0.715f);
        public static final Interpolator easeOutSine = PathInterpolatorCompat.create(0.390f, 0.575f, 0.565f, 1.000f);
        public static final Interpolator easeInOutSine = PathInterpolatorCompat.create(0.445f, 0.050f, 0.550f, 0.950f);


        /************************************ quad ************************************/
        public static final Interpolator easeInQuad = PathInterpolatorCompat.create(0.550f, 0.085f, 0.680f, 0.530f);
        public static final Interpolator easeOutQuad = PathInterpolatorCompat.create(0.250f, 0.460f, 0.450f, 0.940f);
        public static final Interpolator easeInOutQuad = PathInterpolatorCompat.create(0.455f, 0.030f, 0.515f, 0.955f);


        /************************************ cubic ************************************/
        public static final Interpolator easeInCubic = PathInterpolatorCompat.create(0.550f, 0.055f, 0.675f, 0.190f);
        public static final Interpolator easeOutCubic = PathInterpolatorCompat.create(0.215f, 0.610f, 0.355f, 1.000f);
        public static final Interpolator easeInOutCubic = PathInterpolatorCompat.create(0.645f, 0.045f, 0.355f, 1.000f);


        /************************************ quart ************************************/
        public static final Interpolator easeInQuart = PathInterpolatorCompat.create(0.895f, 0.030f, 0.685f, 0.220f);
        public static final Interpolator easeOutQuart = PathInterpolatorCompat.create(0.165f, 0.840f, 0.440f, 1.000f);
        public static final Interpolator easeInOutQuart = PathInterpolatorCompat.create(0.770f, 0.000f, 0.175f, 1.000f);


        /************************************ quint ************************************/
        public static final Interpolator easeInQuint = PathInterpolatorCompat.create(0.755f, 0.050f, 0.855f, 0.060f);
        public static final Interpolator easeOutQuint = PathInterpolatorCompat.create(0.230f, 1.000f, 0.320f, 1.000f);
        public static final Interpolator easeInOutQuint = PathInterpolatorCompat.create(0.860f, 0.000f, 0.070f, 1.000f);


        /************************************ expo ************************************/
        public static final Interpolator easeInExpo = PathInterpolatorCompat.create(0.950f, 0.050f, 0.795f, 0.035f);
        public static final Interpolator easeOutExpo = PathInterpolatorCompat.create(0.190f, 1.000f, 0.220f, 1.000f);
        public static final Interpolator easeInOutExpo = PathInterpolatorCompat.create(1.000f, 0.000f, 0.000f, 1.000f);


        /************************************ circ ************************************/
        public static final Interpolator easeInCirc = PathInterpolatorCompat.create(0.600f, 0.040f, 0.980f, 0.335f);
        public static final Interpolator easeOutCirc = PathInterpolatorCompat.create(0.075f, 0.820f, 0.165f, 1.000f);
        public static final Interpolator easeInOutCirc = PathInterpolatorCompat.create(0.785f, 0.135f, 0.150f, 0.860f);


        /************************************ back ************************************/
        public static final Interpolator easeInBack = PathInterpolatorCompat.create(0.600f, -0.280f, 0.735f, 0.045f);
        /**
         * easeInBack's negative y1 and easeOutBack's y2 above 1 let output go below 0 or past 1
         * before ending at 1; the curves above keep every control y in 0..1, so their output stays
         * in 0..1.
         */
        public static final Interpolator easeOutBack = PathInterpolatorCompat.create(0.175f, 0.885f, 0.320f, 1.275f);
        public static final Interpolator easeInOutBack = PathInterpolatorCompat.create(0.680f, -0.550f, 0.265f, 1.550f);

    }

        /**
         * Several of these repeat easing control points: DASHLINE_SCALE_INTERPOLATOR and
         * CENTER_ANIM_INTERPOLATOR match easeOutCubic and easeOutBack, and SHADOW_INTERPOLATOR,
         * SOCCER_THROW_IN_BALL_TOUCH_ON_GROUND_INTERPOLATOR, SOCCER_GOAL_BALL_MOVEMENT_ANIM and
         * SOCCER_OFFSIDE_INTERPOLATOR match easeInQuad, easeOutQuad, easeInOutSine and
         * easeOutSine.
         */
        public static final Interpolator TENNIS_ACE_OUT_INTERPOLATOR = PathInterpolatorCompat.create(0.5F, 0.25F, 0.9F, 0.8F);
        /**
         * A y1 of -1.8 pulls output well below 0 early before it climbs to 1, which in pointAnim
         * lifts the ball above its start Y first.
         */
        public static final Interpolator BASKETBALL_POINT_INTERPOLATOR = PathInterpolatorCompat.create(0.5f, -1.8f, 0.7f, 0.19f);
        public static final Interpolator TENNIS_BALL_IN_PLAY_INTERPOLATOR = PathInterpolatorCompat.create(0.4f, -0.6f, 0.8f, 0.9f);
        /**
         * Both control y values, 2.5 and 1.5, exceed 1, so output overshoots past 1 and comes back
         * to end at 1.
         */
        public static final Interpolator SOCCER_CORNER_INTERPOLATOR = PathInterpolatorCompat.create(0.5f, 2.5f, 0.8f, 1.5f);
        public static final Interpolator SOCCER_OFFSIDE_INTERPOLATOR = PathInterpolatorCompat.create(0.39f, 0.575f, 0.565f, 1f);
        public static final Interpolator SOCCER_THROW_IN_BALL_ROTATE_INTERPOLATOR = PathInterpolatorCompat.create(0.75f, 0.4f, 0.9f, 0.9f);
        public static final Interpolator SHADOW_INTERPOLATOR = PathInterpolatorCompat.create(0.55f, 0.085f, 0.68f, 0.53f);
        public static final Interpolator SOCCER_THROW_IN_BALL_TOUCH_ON_GROUND_INTERPOLATOR = PathInterpolatorCompat.create(0.25f, 0.46f, 0.45f, 0.94f);
        public static final Interpolator SOCCER_GOAL_BALL_MOVEMENT_ANIM = PathInterpolatorCompat.create(0.445f, 0.050f, 0.550f, 0.950f);
        public static final Interpolator DASHLINE_SCALE_INTERPOLATOR = PathInterpolatorCompat.create(0.215f, 0.610f, 0.355f, 1.000f);
        public static final Interpolator CENTER_ANIM_INTERPOLATOR = PathInterpolatorCompat.create(0.175f, 0.885f, 0.320f, 1.275f);

        /**
         * The piecewise classes below have no fields, so one instance each can drive any number of
         * animators at once.
         */
        public static final Interpolator FADE_IN_OUT_100_MS_INTERPOLATOR = new FadeInOut100MSInterpolator();
        public static final Interpolator FADE_IN_100_OUT_200_MS_INTERPOLATOR = new FadeIn100MSOut200MSInterpolator();
        public static final Interpolator FADE_IN_OUT_250_MS_INTERPOLATOR = new FadeInOut250MSInterpolator();
        public static final Interpolator SOCCER_GOAL_INTERPOLATOR = new SoccerGoalInterpolator();
        public static final Interpolator SOCCER_GOAL_ZOOM_INTERPOLATOR = new SoccerGoalZoomInterpolator();


        public static final Interpolator SOCCER_CORNER_SCALE_INTERPOLATOR = new SoccerCornerScaleInterpolator();
        public static final Interpolator SOCCER_SHOW_CARD_X_INTERPOLATOR = new ShowCardXInterpolator();
        public static final Interpolator SOCCER_SHOW_CARD_Y_INTERPOLATOR = new ShowCardYInterpolator();
        public static final Interpolator SOCCER_THROW_IN_SHADOW_INTERPOLATOR = new SoccerThrowInShadowInterpolator();
        public static final Interpolator SOCCER_THROW_IN_SCALE_INTERPOLATOR = new SoccerThrowInScaleInterpolator();

        public static final Interpolator TENNIS_BALL_IN_PLAY_SHADOW_INTERPOLATOR = new TennisBallInPlayInterpolator();
        public static final Interpolator BLINK_INTERPOLATOR = new BlinkInterpolator();


    /************************************ goal ************************************/
        private static class SoccerGoalInterpolator implements Interpolator {

            /**
             * Values run 0 until t 0.1, rise linearly to 0.4 at t 0.25 and hold there until t 0.7.
             * Between 0.7 and 0.8 the value runs from 0.4 to 0.8, then falls back to 0 at t 1.
             */
            @Override
            public float getInterpolation(float t) {
                //rise up to 0.4
                if(t >= 0.1 && t < 0.25) {
                    // t 0.1 gives (4 - 4) / 15 = 0 and t 0.25 gives (10 - 4) / 15 = 0.4, joining
                    // the zero and hold pieces; t 0.175 gives 0.2.
                    return (t * 40 - 4)/15;
                }
                //hold at 0.4
                else if (t >= 0.25 && t < 0.7) {
                    return 0.4f;
                }
                //rise up to 0.8, then fall back to zero
                else if(t >= 0.7 && t < 0.8) {
                    // t 0.75 gives 0.6; the falling piece starts at 4 - 3.2 = 0.8, so the peak
                    // joins without a jump.
                    return t * 4 - 2.4f;
                }
                else if(t >= 0.8 && t <= 1.0) {
                    return 4 - t * 4;
                }
                //zero
                else {
                    return 0;
                }
            }
        }

    /**
     * Rises from 0 to 1 over the first quarter, holds 1, then falls to 0 over the last quarter; t
     * 0.75 fails both tests and returns 1, matching 4 x 0.25, and t 0.1 and t 0.9 both give 0.4.
     */
    private static class SoccerGoalZoomInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float t) {
            if (t >= 0.0f && t < 0.25f) {
                return t * 4f;

            } else if (t > 0.75f && t <= 1.0f) {
                return 4f * (1f - t);
            }
            return 1f;
        }
    }


    /************************************ fade-in/out ************************************/
    //fade in aspect ratio 0.1/0.2, fade out aspect ratio 0.2/0.2
    private static class FadeInOut100MSInterpolator implements Interpolator {
        /**
         * Rises from 0 to 1 over t 0 to 0.1, holds 1, then falls from 1 at t 0.8 to 0 at t 1, with
         * t 0.9 giving 0.5; over a 1000 ms run that is 100 ms in and 200 ms out.
         */
        @Override
        public float getInterpolation(float t) {
            if(t >= 0.0f && t < 0.1) {
                return t * 10f;

            } else if (t > 0.8 && t <= 1.0f) {
                return 5f * (1f - t);
            }
            return 1f;
        }
    }


    /**
     * Returns the same value as FadeInOut100MSInterpolator at every t.
     */
    private static class FadeIn100MSOut200MSInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float t) {
            if (t >= 0.0f && t < 0.1) {
                return t * 10f;
            }
            else if (t > 0.8 && t <= 1.0f) {
                return 5f * (1f - t);
            }
            return 1f;
        }
    }


    //fade in out ration 0.25/0.25
    private static class FadeInOut250MSInterpolator implements Interpolator {
        /**
         * Same pieces as SoccerGoalZoomInterpolator, a quarter of the run to fade in and a quarter
         * to fade out, so t 0.2 and t 0.8 both give 0.8.
         */
        @Override
        public float getInterpolation(float t) {
            if (t >= 0.0f && t < 0.25f) {
                return t * 4f;

            } else if (t > 0.75f && t <= 1.0f) {
                return 4f * (1f - t);
            }
            return 1f;
        }
    }

    //SoccerCornerScaleInterpolator
    private static class SoccerCornerScaleInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float t) {
            // Starts at 0.5 at t 0, reaches 1 at t 0.75 (t 0.375 gives 0.75), then falls to 0.8 at
            // t 1; inputs outside 0..1 give 0.
            if (t >= 0.0f && t <= 0.75f) {
                return (t * 4f + 3f) / 6f;
            }
            else if (t > 0.75f && t <= 1f) {
                return 1.6f - t * 0.8f;
            }
            return 0f;
        }
    }

    //Card X animation interpolator inner class
    private static class ShowCardXInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float t) {
            // t x 6.470588 reaches about 1.1 at t 0.17; the next piece runs from about 1.075 to
            // 0.975 by t 0.21, after which output holds 1.
            if(t >= 0.00f && t < 0.17) {
                return t * 6.470588f;
            }
            else if(t >= 0.17 && t < 0.21) {
                return (0.06f - t * 0.1f) / 0.04f;
            }
            else if(t >= 0.21f && t < 0.41) {
                return 1f;
            }
            else if(t >= 0.41 && t < 0.485) {
                // Four 0.075-long ramps between t 0.41 and 0.71 swing output from 1 to 0 and back
                // twice; t 0.4475 gives 0.5.
                return (0.485f - t) / 0.075f;
            }
            else if(t >= 0.485 && t < 0.56) {
                return (t - 0.485f) / 0.075f;
            }
            else if(t >= 0.56 && t < 0.635) {
                return (0.635f - t) / 0.075f;
            }
            else if(t >= 0.635 && t < 0.71f) {
                return (t - 0.635f) / 0.075f;
            }
            else if(t >= 0.71f && t < 0.79) {
                return 1f;
            }
            else if(t >= 0.79 && t < 0.83) {
                // Rises from 1 at t 0.79 to 1.2 at t 0.83, then (1.2 - 1.2t) / 0.17 falls from 1.2
                // to 0 at t 1.
                return (t * 0.2f - 0.118f) / 0.04f;
            }
            else if(t >= 0.83 && t <= 1f) {
                return (1.2f - t * 1.2f) / 0.17f;
            }
            return 0f; //else 0
        }
    }


    //Card Y animation interpolator inner class
    private static class ShowCardYInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float t) {
            // Shares the first two and last two pieces of ShowCardXInterpolator, but every t from
            // 0.21 to 0.79 returns 1 with no swings, and inputs outside 0..1 also give 1.
            if(t >= 0.00f && t < 0.17) {
                return t * 6.470588f;
            }
            else if(t >= 0.17 && t < 0.21) {
                return (0.06f - t * 0.1f) / 0.04f;
            }
            else if(t >= 0.79 && t < 0.83) {
                return (t * 0.2f - 0.118f) / 0.04f;
            }
            else if(t >= 0.83 && t <= 1f) {
                return (1.2f - t * 1.2f) / 0.17f;
            }
            return 1f;
        }
    }

    //ThrowInShadow animation interpolator inner class
    private static class SoccerThrowInShadowInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float t) {
            // Climbs linearly to 1 at t 0.95 (0.95 x 20 / 19), then drops to 0 over the last 0.05;
            // t 0.975 gives 0.5.
            if(t >= 0.00f && t <= 0.95) {
                return t * 20f / 19f;

            } else if(t > 0.95 && t <= 1f) {
                return (1f - t) * 20f;
            }
            return 0f; //else 0
        }
    }

    //ThrowIn scale animation interpolator inner class
    private static class SoccerThrowInScaleInterpolator implements Interpolator {

        @Override
        public float getInterpolation(float t) {
            //scale up
            if(t >= 0.00f && t <= 0.15) {
                // Gives 0.8 at t 0 and 1 at t 0.15; the down piece mirrors it, 1 at t 0.85 and 0.8
                // at t 1, and output is 1 in between.
                return (t * 4f + 2.4f) / 3f;
            }
            //scale down
            else if(t >= 0.85 && t <= 1f) {
                return (6.4f - t * 4f) / 3f;
            } else {
                return 1f;
            }
        }
    }

    //TennisBallInPlayInterpolator
    private static class TennisBallInPlayInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float t) {
            // Passes t through unchanged until t 0.9, then drops from 0.9 to 0 at t 1.
            if(t >= 0.9 && t <= 1f) {
                // Just below t 0.9 the output is about 0.9, so the drop over the last tenth has no
                // jump; t 0.95 gives 0.45.
                return 9 - 9 * t;
            } else {
                return t;
            }
        }
    }

    //Blink Interpolator
    private static class BlinkInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float t) {
            // Output is 1 only for t in 0.70..0.75 and 0.85..0.90, giving two on steps; over a
            // 1000 ms run they fall at 700 to 750 ms and 850 to 900 ms.
            if((t >= 0.70f && t <= 0.75f) || (t >= 0.85f && t <= 0.9f)) {
                return 1;
            }
            return 0;
        }
    }
}
