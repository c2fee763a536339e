/*
 * Produces every pairing of elements from two sources, either the Cartesian product of two
 * collections, arrays or streams, or each map key paired with each element of its collection. The
 * create overloads pick the implementation: arrays and streams are first turned into lists, then
 * the same nested traversal as for collections runs over them. Each IProduct can push pairs to a
 * BiConsumer or hand them out lazily as a Stream of Tuple2. For example, {1,2} with {a,b} gives
 * (1,a), (1,b), (2,a), (2,b). If either side is empty, there are no pairs.
 */
package com.velvera.ssm.common.functional;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Products
{
	private static Logger logger = LoggerFactory.getLogger(Products.class);

	private Products()
	{

	}

	public interface IProduct<T, U>
	{
		public void forEach(BiConsumer<T, U> consumer);

		public void forEach(BiConsumer<T, U> consumer, ExecutorService executor);

		public Stream<Tuple2<T, U>> stream();
	}

	/**
	 * A map with keys x→[1,2] and y→[] yields only (x,1) and (x,2), because a key with an empty
	 * collection gives no pairs.
	 */
	private static class MapProduct<K, V> implements IProduct<K, V>
	{
		private Map<K, ? extends Collection<V>> map;

		public MapProduct(Map<K, ? extends Collection<V>> aMap)
		{
			this.map = aMap;
		}

		@Override
		public void forEach(BiConsumer<K, V> aBiConsumer)
		{
			this.map.entrySet().stream().forEach(e -> {
				e.getValue().forEach(v -> {
					aBiConsumer.accept(e.getKey(), v);
				});
			});
		}

		@Override
		public void forEach(BiConsumer<K, V> aBiConsumer, ExecutorService aExecutorService)
		{
			// This submits the whole sequential walk as a single task and returns at once, without
			// waiting for it to finish.
			aExecutorService.execute(() -> this.forEach(aBiConsumer));
		}

		@Override
		public Stream<Tuple2<K, V>> stream()
		{
			Stream<Tuple2<K, V>> resultStream = this.map.entrySet().stream().flatMap(
					e -> e.getValue().stream().map(v -> Tuple2.of(e.getKey(), v)));

			return resultStream;
		}

	}

	private static class ArrayProduct<T1, T2> extends Product<T1, T2>
	{
		public ArrayProduct(T1[] t1, T2[] t2)
		{
			// Arrays.asList wraps the arrays without copying, so writes to the arrays before
			// traversal show up in the pairs.
			super(Arrays.asList(t1), Arrays.asList(t2));
		}
	}

	private static class StreamProduct<T1, T2> extends Product<T1, T2>
	{
		public StreamProduct(Stream<T1> t1, Stream<T2> t2)
		{
			// Both streams are consumed here, at construction, so they cannot be reused
			// afterwards.
			super(t1.collect(Collectors.toList()), t2.collect(Collectors.toList()));
		}
	}

	private static class Product<T1, T2> implements IProduct<T1, T2>
	{
		private Collection<T1> t1;
		private Collection<T2> t2;

		public Product(Collection<T1> aT1, Collection<T2> aT2)
		{
			this.t1 = aT1;
			this.t2 = aT2;
		}

		@Override
		public void forEach(BiConsumer<T1, T2> aBiConsumer)
		{
			this.t1.stream().forEach(o1 -> {
				this.t2.stream().forEach(o2 -> {
					aBiConsumer.accept(o1, o2);
				});
			});
		}

		@Override
		public void forEach(BiConsumer<T1, T2> aBiConsumer, ExecutorService aExecutorService)
		{
			// Unlike the map variant, both levels use parallel streams, so the consumer may run on
			// several threads at once and in no fixed order.
			aExecutorService.execute(() -> this.t1.parallelStream().forEach(
					o1 -> this.t2.parallelStream().forEach(o2 -> aBiConsumer.accept(o1, o2))));
		}

		@Override
		public Stream<Tuple2<T1, T2>> stream()
		{
			// The inner stream is rebuilt for each element of t1, so t2 is traversed once per
			// outer element.
			Stream<Tuple2<T1, T2>> resultStream = this.t1.stream().flatMap(
					o1 -> this.t2.stream().map(o2 -> Tuple2.of(o1, o2)));

			return resultStream;
		}
	}

	public static <T1, T2> IProduct<T1, T2> create(Collection<T1> c1, Collection<T2> c2)
	{
		return new Product<>(c1, c2);
	}

	public static <T1, T2> IProduct<T1, T2> create(Stream<T1> c1, Stream<T2> c2)
	{
		return new StreamProduct<>(c1, c2);
	}

	public static <T1, T2> IProduct<T1, T2> create(T1[] c1, T2[] c2)
	{
		return new ArrayProduct<>(c1, c2);
	}

	public static <K, V> IProduct<K, V> create(Map<K, ? extends Collection<V>> map)
	{
		return new MapProduct<>(map);
	}
}
