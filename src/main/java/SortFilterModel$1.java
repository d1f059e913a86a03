/**
 * Declares an empty class that has no fields, methods or constructors.
 */
class SortFilterModel$1 {}
