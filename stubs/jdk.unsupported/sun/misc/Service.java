/*
 * Stand-in for sun.misc.Service, which Java 9 and later no longer ship. jME 2.0's DisplaySystem
 * calls providers(Class) to find its SystemProviders. Compiled and patched into the
 * jdk.unsupported module (--patch-module, see pom.xml); it reads META-INF/services entries.
 */
package sun.misc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public final class Service {

	private Service() {
	}

	/**
	 * Returns a new instance of every provider named in META-INF/services/[service name] on the
	 * context class loader, in the order they are found.
	 */
	public static <S> Iterator<S> providers(Class<S> service) {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = ClassLoader.getSystemClassLoader();
		}
		List<S> providers = new ArrayList<S>();
		try {
			Enumeration<URL> files = loader.getResources("META-INF/services/" + service.getName());
			while (files.hasMoreElements()) {
				try (BufferedReader in = new BufferedReader(new InputStreamReader(
						files.nextElement().openStream(), StandardCharsets.UTF_8))) {
					String line;
					while ((line = in.readLine()) != null) {
						int comment = line.indexOf('#');
						String name = (comment >= 0 ? line.substring(0, comment) : line).trim();
						if (!name.isEmpty()) {
							providers.add(service.cast(Class.forName(name, true, loader)
									.getDeclaredConstructor().newInstance()));
						}
					}
				}
			}
		} catch (IOException | ReflectiveOperationException e) {
			throw new IllegalStateException("Could not load providers of " + service.getName(), e);
		}
		return providers.iterator();
	}
}
