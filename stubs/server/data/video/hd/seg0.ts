part 0
