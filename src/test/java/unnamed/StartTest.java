package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashLoadsThenMainMenu() throws Exception {
        // The splash shows each logo for two seconds, then loading (state 18) opens the menu.
        Phone.start();
        assertEquals(1001, GameScreen.state);
        assertNotNull(GraphicsUtil.mouseIcon);
        Phone.paint();
    }
}
