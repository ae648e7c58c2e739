// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart), which is not served; see
// charts.LineChart. The easing curves an animation can follow.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        Linear, EaseInQuad, EaseOutQuad, EaseInOutQuad, EaseInCirc, EaseOutCirc, EaseInOutCirc,
        EaseInElastic, EaseOutElastic, EaseInOutElastic;

        /**
         * The eased value of t, for t from 0 to 1.
         */
        public float ease(float t) {
            switch (this) {
                case EaseInQuad:
                    return t * t;
                case EaseOutQuad:
                    return -t * (t - 2f);
                case EaseInOutQuad:
                    return t < 0.5f ? 2f * t * t : -2f * t * t + 4f * t - 1f;
                case EaseInCirc:
                    return 1f - (float) Math.sqrt(1f - t * t);
                case EaseOutCirc:
                    return (float) Math.sqrt(1f - (t - 1f) * (t - 1f));
                case EaseInOutCirc:
                    return t < 0.5f ? (1f - (float) Math.sqrt(1f - 4f * t * t)) / 2f
                            : ((float) Math.sqrt(1f - (2f * t - 2f) * (2f * t - 2f)) + 1f) / 2f;
                // All three elastic options here follow one shared curve, unlike MPAndroidChart,
                // where the in, out and in-out elastic easings differ.
                case EaseInElastic:
                case EaseOutElastic:
                case EaseInOutElastic:
                    if (t == 0f || t == 1f) {
                        return t;
                    }
                    return (float) (Math.pow(2, -10 * t) * Math.sin((t * 10 - 0.75) * (2 * Math.PI) / 3) + 1);
                default:
                    return t;
            }
        }
    }
}
