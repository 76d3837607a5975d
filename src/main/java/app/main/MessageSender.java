/*
 * Contract for sending a named method along with a raw map payload.
 */
package app.main;

import java.util.HashMap;

public interface MessageSender {
  void sendMessage(String method, HashMap data);
}
