package RalleTro;

interface CommandTarget {
}
