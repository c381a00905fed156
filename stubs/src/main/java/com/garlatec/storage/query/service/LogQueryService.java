// Stand-in for the log store's query service: the records of stubdata/logs.txt, selected by domain, data types, time and filter text.
package com.garlatec.storage.query.service;

import com.garlatec.dataserver.datadefinitions.DataTypeMask;
import com.garlatec.dataserver.datadefinitions.FieldCategory;
import com.garlatec.logs.query.LogQuery;
import com.garlatec.mpf.runtime.Platform;
import com.garlatec.storage.query.records.RawRecord;
import com.garlatec.util.net.IpAddress;
import com.garlatec.util.task.TaskContext;
import com.garlatec.util.task.TaskContextHolder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LogQueryService {
	private static final LogQueryService INSTANCE = new LogQueryService();
	private static final Pattern TOKEN = Pattern.compile("\\s*(\\(|\\)|\"(?:[^\"\\\\]|\\\\.)*\"|[^\\s()\"]+)");

	private final List<RawRecord> records = new ArrayList<RawRecord>();
	private final Map<Integer, Cursor> cursors = new ConcurrentHashMap<Integer, Cursor>();
	private final AtomicInteger signatures = new AtomicInteger();

	private static final class Cursor {
		final List<RawRecord> matches;
		final int limit;
		int position;

		Cursor(List<RawRecord> matches, int limit) {
			this.matches = matches;
			this.limit = limit;
		}
	}

	private LogQueryService() {
		long startup = Platform.getInstance().getStartupTime();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				LogQueryService.class.getResourceAsStream("/stubdata/logs.txt"), StandardCharsets.UTF_8))) {
			String[] header = null;
			for (String line; (line = in.readLine()) != null;) {
				if (line.isBlank() || line.startsWith("#"))
					continue;
				if (line.startsWith("@")) { // @domain type field,field,...
					header = line.substring(1).trim().split("\\s+");
					continue;
				}
				String[] names = header[2].split(","), cells = line.split(";", -1);
				Map<String, String> values = new HashMap<String, String>();
				for (int i = 0; i < names.length && i + 1 < cells.length; i++)
					if (!cells[i + 1].isEmpty())
						values.put(names[i], cells[i + 1]);
				records.add(new RawRecord(startup - Long.parseLong(cells[0]) * 60000L, Integer.parseInt(header[0]),
						Integer.parseInt(header[1]), records.size(), values));
			}
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read the log records", e);
		}
		Collections.sort(records);
	}

	public static LogQueryService getInstance() {
		return INSTANCE;
	}

	public List<RawRecord> getRecords() {
		return Collections.unmodifiableList(records);
	}

	public List<RawRecord> fetchAll(LogQuery query) {
		List<RawRecord> matches = select(query);
		Collections.reverse(matches);
		return matches;
	}

	public Integer startQuery(LogQuery query, long timeout, int maxRecords, RawRecord fromKey, boolean fromKeyIncluded,
			int senderId, boolean moveLast, long offset, int bufferSize, Object columns, int priority,
			boolean distinct, boolean live, Object listener, Object progress) {
		List<RawRecord> matches = select(query);
		if (moveLast)
			Collections.reverse(matches);
		if (fromKey != null) {
			int skip = 0;
			while (skip < matches.size() && (moveLast ? -1 : 1) * matches.get(skip).compareTo(fromKey) < (fromKeyIncluded ? 0 : 1))
				skip++;
			matches = matches.subList(skip, matches.size());
		}
		Integer signature = signatures.incrementAndGet();
		cursors.put(signature, new Cursor(matches, maxRecords < 0 ? Integer.MAX_VALUE : maxRecords));
		return signature;
	}

	// the next records of the query, or null once it has delivered all it may
	public List<RawRecord> fetchRecords(Integer signature, int batchSize) {
		Cursor cursor = cursor(signature);
		int end = Math.min(Math.min(cursor.matches.size(), cursor.limit), cursor.position + batchSize);
		if (cursor.position >= end)
			return null;
		List<RawRecord> batch = new ArrayList<RawRecord>(cursor.matches.subList(cursor.position, end));
		cursor.position = end;
		return batch;
	}

	// whether the query has records left to deliver
	public boolean hasMore(Integer signature) {
		Cursor cursor = cursor(signature);
		return cursor.position < Math.min(cursor.matches.size(), cursor.limit);
	}

	public void release(Integer signature) {
		cursors.remove(signature);
	}

	private Cursor cursor(Integer signature) {
		Cursor cursor = cursors.get(signature);
		if (cursor == null)
			throw new IllegalStateException("No open query " + signature);
		return cursor;
	}

	// the matching records of the current domain and of the data types the current user may see, oldest first
	private List<RawRecord> select(LogQuery query) {
		TaskContext context = TaskContextHolder.current();
		if (context == null)
			throw new IllegalStateException("Log query outside of a task context");
		DataTypeMask allowed = new DataTypeMask(context.getUser().getDataTypes());
		Predicate<RawRecord> filter = parse(query.getFilter());
		List<RawRecord> matches = new ArrayList<RawRecord>();
		for (RawRecord record : records)
			if (record.getDomainKey() == context.getDomainKey() && allowed.contains(record.getTypeId())
					&& query.getDataTypeMask().contains(record.getTypeId()) && query.isInRange(record.getTime())
					&& filter.test(record))
				matches.add(record);
		return matches;
	}

	private static Predicate<RawRecord> parse(String filterText) {
		String text = filterText == null ? "(all)" : filterText;
		Deque<String> tokens = new ArrayDeque<String>();
		Matcher matcher = TOKEN.matcher(text);
		int end = 0;
		while (matcher.find() && matcher.start() == end) {
			tokens.add(matcher.group(1));
			end = matcher.end();
		}
		if (!text.substring(end).isBlank())
			throw new IllegalArgumentException("Bad filter text at: " + text.substring(end));
		Predicate<RawRecord> filter = expression(tokens);
		if (!tokens.isEmpty())
			throw new IllegalArgumentException("Bad filter text at: " + tokens.peek());
		return filter;
	}

	private static Predicate<RawRecord> expression(Deque<String> tokens) {
		take(tokens, "(");
		String operator = next(tokens);
		Predicate<RawRecord> result;
		switch (operator) {
		case "all":
			result = record -> true;
			break;
		case "not":
			result = expression(tokens).negate();
			break;
		case "and":
		case "or":
			List<Predicate<RawRecord>> operands = new ArrayList<Predicate<RawRecord>>();
			while (!")".equals(tokens.peek()))
				operands.add(expression(tokens));
			boolean and = "and".equals(operator);
			result = record -> operands.stream().anyMatch(p -> p.test(record) != and) != and;
			break;
		case "eq":
		case "range":
			String[] fields = fields(next(tokens));
			String low = literal(next(tokens));
			String high = "eq".equals(operator) ? low : literal(next(tokens));
			result = record -> {
				for (String field : fields) {
					String value = record.getValue(field);
					if (value != null && compare(value, low) >= 0 && compare(value, high) <= 0)
						return true;
				}
				return false;
			};
			break;
		default:
			throw new IllegalArgumentException("Unknown filter operator " + operator);
		}
		take(tokens, ")");
		return result;
	}

	private static String[] fields(String token) {
		if (!token.startsWith("*"))
			return new String[] { token };
		FieldCategory category = FieldCategory.get(Integer.parseInt(token.substring(1)));
		if (category == null)
			throw new IllegalArgumentException("Unknown field category " + token);
		return category.getFields();
	}

	private static String literal(String token) {
		if ("(".equals(token) || ")".equals(token))
			throw new IllegalArgumentException("Value expected instead of " + token);
		return token.startsWith("\"") ? token.substring(1, token.length() - 1).replaceAll("\\\\(.)", "$1") : token;
	}

	// addresses and numbers by value, other text case-insensitively
	private static int compare(String value, String literal) {
		try {
			return Long.compare(IpAddress.parse(value).longValue(), IpAddress.parse(literal).longValue());
		} catch (IllegalArgumentException notAddresses) {
			try {
				return Long.compare(Long.parseLong(value.trim()), Long.parseLong(literal.trim()));
			} catch (NumberFormatException notNumbers) {
				return value.compareToIgnoreCase(literal);
			}
		}
	}

	private static String next(Deque<String> tokens) {
		if (tokens.isEmpty())
			throw new IllegalArgumentException("Filter text ends too early");
		return tokens.poll();
	}

	private static void take(Deque<String> tokens, String expected) {
		String token = next(tokens);
		if (!expected.equals(token))
			throw new IllegalArgumentException("Expected " + expected + " instead of " + token);
	}
}
