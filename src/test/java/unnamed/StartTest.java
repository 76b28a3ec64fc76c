package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashLoadsThenMainMenu() throws Exception {
        Phone.start();
        // Each logo stays up for two seconds; loading (state 18) then opens the main menu.
        for (int i = 0; i < 100 && GameScreen.state != 1001; i++) {
            Phone.paint();
            Thread.sleep(100);
        }
        assertEquals(1001, GameScreen.state);
        assertNotNull(GraphicsUtil.mouseIcon);
        Phone.paint();
    }
}
