/*
 * Checks that a gauge event can be consumed and rearmed, that Java serialization keeps its key,
 * value and consumer, and that a trigger sees later changes to its Properties.
 */
package ch.dunes.scripting.event;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Properties;

import org.junit.Test;

public class PolicyEventTest {

	@Test
	public void consumesAndRearmsEvents() throws Exception {
		PolicyEventGauge g = new PolicyEventGauge();
		g.key = "cpu";
		g.value = 0.5;
		assertFalse(g.isConsumed());
		g.consume("grp");
		assertTrue(g.isConsumed());
		assertEquals("grp", g.getConsumer());
		long before = g.when;
		// The pause makes sure notifyStart's new timestamp is strictly later than the one read
		// before.
		Thread.sleep(5);
		g.notifyStart();
		assertFalse(g.isConsumed());
		assertNull(g.getConsumer());
		assertTrue(g.when > before);
		// A null consumer is recorded under the default name asserted below.
		g.consume(null);
		assertEquals("Systme", g.getConsumer());

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new ObjectOutputStream(out).writeObject(g);
		PolicyEventGauge copy = (PolicyEventGauge) new ObjectInputStream(new ByteArrayInputStream(out.toByteArray())).readObject();
		assertEquals("cpu", copy.key);
		assertEquals(0.5, copy.value, 0);
		assertEquals("Systme", copy.getConsumer());

		Properties props = new Properties();
		PolicyEventTrigger t = new PolicyEventTrigger("up", props);
		props.setProperty("host", "h1");
		// The property is set after construction, so the trigger must hold the same Properties
		// object.
		assertEquals("h1", t.properties.getProperty("host"));
	}
}
