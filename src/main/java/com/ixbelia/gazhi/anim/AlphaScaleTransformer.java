package com.ixbelia.gazhi.anim;

/**
 * Page transformer of the find screen's recommend banner: side pages fade (alpha 0.5 to 1) and
 * shrink (scale 0.7 to 1). That is AlphaTransformer's effect, which it reuses.
 */
public class AlphaScaleTransformer extends AlphaTransformer {
}
