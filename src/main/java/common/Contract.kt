package common

/** Marks a type that takes part in an API contract. */
interface Contract
