/*
 * Checks that every resource reference of the form R.type.name in the main Java sources exists in
 * the packaged app resources and resolves back to that same type and name. It walks src/main/java
 * and collects each matching reference into a sorted set. It reads each field's value from the
 * generated R class by reflection and asks the runtime Resources for the entry and type names. All
 * mismatches and missing ids are gathered into one list, so a single failure reports every bad
 * reference.
 */
package com.belvatia.fastpay.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** Every R field the main code names exists in the packaged resources. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	/**
	 * The lookbehind rejects a preceding word character or dot, so "android.R.string.ok" and
	 * "myR.id.x" are skipped while "R.id.bank" matches with groups "id" and "bank"; other resource
	 * types are not checked.
	 */
	private static final Pattern USE = Pattern.compile("(?<![\\w.])R\\.(id|layout|drawable|style|string|color)\\.(\\w+)");

	@Test
	public void everyRFieldTheCodeUsesResolvesToItsName() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		Set<String> uses = new TreeSet<>();
		List<Path> sources;
		try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
			// Path.endsWith compares whole name elements, so only files named exactly R.java are
			// skipped, not names like MyR.java.
			sources = files.filter(p -> p.toString().endsWith(".java") && !p.endsWith("R.java")).collect(Collectors.toList());
		}
		for (Path source : sources) {
			Matcher m = USE.matcher(new String(Files.readAllBytes(source), StandardCharsets.UTF_8));
			while (m.find()) {
				uses.add(m.group(1) + "." + m.group(2));
			}
		}
		// Fails when the scan finds few references, for example when the relative path does not
		// resolve from the working directory, so the test cannot pass with nearly nothing checked.
		assertTrue("too few uses found: " + uses, uses.size() > 80);
		List<String> wrong = new ArrayList<>();
		for (String use : uses) {
			String type = use.substring(0, use.indexOf('.'));
			String name = use.substring(type.length() + 1);
			// A referenced name that has no field in R throws here and fails the whole test
			// instead of being listed.
			int value = Class.forName("com.belvatia.fastpay.p2p.R$" + type).getField(name).getInt(null);
			try {
				// Both entry and type names are compared, so an id whose name exists only under
				// another type is still reported.
				if (!name.equals(res.getResourceEntryName(value)) || !type.equals(res.getResourceTypeName(value))) {
					wrong.add(use + " is " + res.getResourceName(value));
				}
			} catch (Resources.NotFoundException e) {
				wrong.add(use + " missing (0x" + Integer.toHexString(value) + ")");
			}
		}
		// Comparing with an empty list makes the failure message print every collected problem.
		assertEquals(new ArrayList<String>(), wrong);
	}
}
