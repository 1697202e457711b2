/*
 * Runs the login, channel, keep-alive, DVR, favorites and logout calls of UserSessionManager and
 * SolvirelClient against the HTTP server that the JVM's http.proxyPort leads to. It checks the
 * parsed objects on success, and the text or null each call gives when the server refuses or does
 * not answer.
 */
package com.solvirel.ebctvdroidtabapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solvirel.ebctvdroidtabapp.dao.UserSessionManager;
import com.solvirel.ebctvdroidtabapp.dto.ChannelDTO;
import com.solvirel.ebctvdroidtabapp.dto.DVRDTO;
import com.solvirel.ebctvdroidtabapp.dto.UserSession;
import com.solvirel.ebctvdroidtabapp.service_access_layer.SolvirelClient;
import com.solvirel.ebctvdroidtabapp.util.GlobalSettings;
import com.solvirel.ebctvdroidtabapp.util.XMLParserSolvirelService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** The service calls of SolvirelClient and UserSessionManager against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServiceCallsTest extends AppTestSupport {

    @Test
    public void logsInListsChannelsKeepsAliveAndLogsOut() {
        // Empty email and password make the login go by the device id alone, and DEVICE is
        // registered to Ann, so her first name comes back.
        UserSessionManager manager = UserSessionManager.getInstance("", "", DEVICE);
        UserSession byDevice = manager.doUserLogin();
        assertEquals("Ann", byDevice.getFirstName());
        ArrayList<ChannelDTO> channels = manager.getUserSubscribedChannels(byDevice);
        // The expected names are not sorted, so the list keeps the order the server sends.
        assertEquals(List.of("News 24", "Sport One", "World Report", "Match Replay"),
                channels.stream().map(ChannelDTO::getChannelName).collect(Collectors.toList()));
        ChannelDTO worldReport = channels.get(2);
        assertEquals("News", worldReport.getChannelCategory());
        assertEquals("http://api.streaming.example/live/102.m3u8", worldReport.getChannelHLSStreamURL());
        assertEquals("Session kept alive", manager.sendKeepAlive(byDevice.getSessionID()));

        // A new login on the same device replaces the device's session
        UserSession byEmail = UserSessionManager.getInstance("ann@example.com", "annpass", DEVICE).doUserLogin();
        // Both logins are Ann's on DEVICE, so the second one ended the first session; the refusal
        // comes back as text starting with "Error: ", not as null.
        assertTrue(manager.sendKeepAlive(byDevice.getSessionID()).startsWith("Error: "));

        ArrayList<DVRDTO> recordings = XMLParserSolvirelService.parseChannelDVRListServerResponse(
                SolvirelClient.getDVRListForChannel(worldReport.getChannelId(), worldReport.getChannelDVRListURL()));
        assertEquals(3, recordings.size());
        assertEquals("http://api.streaming.example/dvr/102/morning.m3u8", recordings.get(0).getDvrHLSStreamURL());
        // The third recording has no stream, and the parser gives an empty string for it rather
        // than null.
        assertEquals("", recordings.get(2).getDvrHLSStreamURL());

        String sid = byEmail.getSessionID();
        // These calls return the server's raw XML, so a refused channel such as 999 shows up only
        // as status="error" in that text.
        assertTrue(SolvirelClient.addChannelToFavorites(sid, "102").contains("added to favorites"));
        assertTrue(SolvirelClient.removeChannelFromFavorites(sid, "102").contains("removed from favorites"));
        assertTrue(SolvirelClient.addChannelToFavorites(sid, "999").contains("status=\"error\""));

        // Logout empties the session's id in place, so only the saved sid can show that the server
        // ended the session.
        assertEquals("Logged out", manager.doUserLogout(byEmail));
        assertEquals("", byEmail.getSessionID());
        assertTrue(manager.sendKeepAlive(sid).startsWith("Error: "));
    }

    @Test
    public void refusedLoginKeepsItsReasonWhereTheLoginManagerReadsIt() {
        UserSession refused = UserSessionManager.getInstance("ann@example.com", "wrong", DEVICE).doUserLogin();
        assertEquals("", refused.getSessionID());
        // The channel request that follows is refused too, and the login's reason stays
        assertNull(UserSessionManager.getInstance().getUserSubscribedChannels(refused));
        assertEquals("Wrong email or password", GlobalSettings.getErrMessage());

        logIn("ann@example.com", "annpass");
        assertNull(GlobalSettings.getErrMessage());
    }

    @Test
    public void loginSendsAnEmailAndPasswordWithUrlCharactersAsTyped() {
        // Unencoded, the plus, ampersand, hash and spaces would change the query, so Dan's name
        // coming back shows they arrived as typed.
        assertEquals("Dan", UserSessionManager.getInstance("dan+tv@example.com", "d&n #1+", DEVICE).doUserLogin().getFirstName());
    }

    @Test
    public void noAnswerFromTheServerIsAnErrorNotARefusal() {
        UserSession session = logIn("ann@example.com", "annpass");
        String port = System.getProperty("http.proxyPort");
        // Nothing answers on port 1. The finally block puts the old port back so later tests reach
        // the server again.
        System.setProperty("http.proxyPort", "1");
        try {
            UserSessionManager manager = UserSessionManager.getInstance();
            // Each call reports the failed connection its own way: an error string, a null channel
            // list, or a session with an empty id.
            assertEquals("Error: Error in connecting to Server", manager.sendKeepAlive(session.getSessionID()));
            assertEquals("Error: Error in connecting to Server", manager.doUserLogout(session));
            assertNull(manager.getUserSubscribedChannels(session));
            assertEquals("", manager.doUserLogin().getSessionID());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // A logout that never reached the server leaves the id set, and the server still honours
        // that session.
        assertTrue(session.getSessionID().length() > 0);
        assertEquals("Session kept alive", UserSessionManager.getInstance().sendKeepAlive(session.getSessionID()));
    }
}
