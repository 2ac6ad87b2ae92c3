/*
 * Runs AuthController.start directly against gateways on this machine and records each listener
 * callback as text: data with the access code, refused with message and data, or failed with a
 * message. The cases cover a good answer, a refusal, a closed port, a time limit shorter than the
 * server's delay, a body that isn't JSON, and a second start made while an earlier one is still
 * waiting.
 */
package com.mobile.auth.z;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alsalor.lemon.Host;
import com.mobile.auth.aa.b;

import gateway.OperatorGateway;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthControllerTest {
	/**
	 * The list is copy-on-write because callbacks arrive on other threads while the test thread
	 * polls and reads it.
	 */
	private final List<String> heard = new CopyOnWriteArrayList<>();
	private final AuthController controller = new AuthController();

	@Test
	public void startHandsOnTheAccessCodeOfTheGateway() throws Exception {
		OperatorGateway gateway = new OperatorGateway();
		start(gateway.url(), 5000);
		assertEquals(List.of("data {\"accessCode\":\"" + gateway.lastAccessCode() + "\"}"), heard);
		gateway.stop();
	}

	@Test
	public void startReportsRefusalsFailuresTimeoutsBadAndStaleAnswers() throws Exception {
		String refusing = Host.serve(200, "{\"code\":\"1\",\"msg\":\"refused\",\"data\":\"blocked\"}", 0);
		assertEquals(List.of("refused refused blocked"), start(refusing, 5000));

		// Binding a socket and then closing it yields a port with nothing listening, so the
		// connection fails.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		assertTrue(start("http://127.0.0.1:" + closed.getLocalPort() + "/", 5000).get(0).startsWith("failed "));

		assertEquals(List.of("failed 请求超时"), start(Host.serve(200, "{\"code\":\"0\"}", 1000), 300));
		// Once the slow server has answered, there is still only one entry, so the timed-out
		// request reports nothing late.
		Thread.sleep(1500);
		assertEquals(1, heard.size());

		assertEquals(List.of("failed PC数据解析异常(not json)"), start(Host.serve(200, "not json", 0), 5000));

		// The first start's gateway answers after 300 ms, while the second start, begun about 100
		// ms later, waits 800 ms. Hearing only "refused new " shows that the earlier answer never
		// reaches the later listener. The trailing space is the empty data of a body that has no
		// data field.
		System.setProperty(b.GATEWAY, Host.serve(200, "{\"code\":\"1\",\"msg\":\"old\"}", 300));
		controller.start(RuntimeEnvironment.getApplication(), 5000, 5000, null);
		Thread.sleep(100);
		assertEquals(List.of("refused new "), start(Host.serve(200, "{\"code\":\"1\",\"msg\":\"new\"}", 800), 5000));
	}

	/** Runs the pre-auth against a gateway and returns what the listener heard first. */
	private List<String> start(String gateway, int time) throws Exception {
		heard.clear();
		System.setProperty(b.GATEWAY, gateway);
		controller.start(RuntimeEnvironment.getApplication(), time, 5000, new com.mobile.auth.x.a() {
			@Override
			public void a(String msg) {
				heard.add("failed " + msg);
			}

			@Override
			public void a(String msg, String data) {
				heard.add("data " + data);
			}

			@Override
			public void b(String msg, String data) {
				heard.add("refused " + msg + " " + data);
			}
		});
		// This waits up to 10 s for the first callback. The list returned is the shared field, so
		// it may still grow after the method returns.
		long end = System.currentTimeMillis() + 10000;
		while (heard.isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		return heard;
	}
}
