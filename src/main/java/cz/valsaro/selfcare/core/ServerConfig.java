/*
 * Package-local subclass forwarding start, end and priority unchanged to the core ServerConfig.
 */
package cz.valsaro.selfcare.core;

public class ServerConfig extends cz.valsaro.core.core.ServerConfig
{
	public ServerConfig(long start, long end, int priority) {
		super(start, end, priority);
	}
}
