package app.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextConverter2Test {

    @Test
    public void convertsBetweenSimplifiedAndTraditional() {
        assertEquals("塔羅占卜師", TextConverter2.convert(0, "塔罗占卜师"));
        assertEquals("塔罗占卜师", TextConverter2.convert(1, "塔羅占卜師"));
        assertEquals("Tarot 123", TextConverter2.convert(0, "Tarot 123"));
    }

    @Test
    public void unknownModeOrNoTextGivesNullSoCallersKeepTheirText() {
        assertNull(TextConverter2.convert(2, "塔罗"));
        assertNull(TextConverter2.convert(0, null));
    }
}
