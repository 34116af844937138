/*
 * SHELL MQTT client setup statement
 */
package unnamed;

public class MqttClientSetup {
}
