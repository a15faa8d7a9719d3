// Stand-in for the profiling SDK's enum, which no registry serves: only the constant that the
// reports compare against the stored aggregator type.
package com.pb.spectrum.productsdk.profiling;

/**
 * The kind of aggregator that produced a stored statistic.
 */
public enum AggregatorType {
    SemanticTypeAggregator
}
